package com.obsavik.cubroidfirmware

import android.os.Looper
import com.obsavik.cubroidfirmware.activity.AgreementActivity
import com.obsavik.cubroidfirmware.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun launcherOpensAgreement() {
        installBlocks()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.kSplashMillis))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, next.component!!.className)
        assert(splash.isFinishing)
    }
}
