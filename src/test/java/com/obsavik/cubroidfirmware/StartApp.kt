/*
 * Walks the app from its launcher intent as far as it goes without any taps. Each loop builds the
 * activity named by the current intent and lets one second of looper time pass. It then saves a
 * PNG of the window, lets three more seconds pass, and follows whatever activity that screen
 * started. The walk ends when no activity is started or after ten screens. Native graphics mode
 * makes the drawn bitmap hold real pixels.
 */
package com.obsavik.cubroidfirmware

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View.MeasureSpec
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android would (the manifest's application and launcher activity) with one
 * block switched on that runs an old firmware, follows it as far as it goes by itself, and saves a
 * picture of each screen it reaches under target/screens. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
class StartApp {

    @Test
    fun start() {
        // The block is switched on before the app starts, so it is already advertising when the
        // main screen begins to scan.
        installBlocks(oldBlock()).blocks.forEach { it.switchOn() }
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var count = 0
        // The cap of ten ends the walk even if screens keep starting one another.
        while (intent != null && count < 10) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // One second is less than the 1.5 s splash delay, so the splash is pictured before it
            // hands off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val file = File("target/screens/${++count}-${activityClass.simpleName}.png")
            picture(activity, file)
            println("Showing ${activityClass.simpleName}: $file")
            // The further three seconds carry a screen past timed hand-offs such as the splash
            // delay, so nextStartedActivity can see them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun picture(activity: Activity, file: File) {
        val view = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        // Exact specs from the display metrics give the window the size set in @Config, matching
        // the bitmap it is drawn into.
        view.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.EXACTLY))
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Creates target/screens on first use.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
