/*
 * Robolectric tests of the screens around the block manager: the launcher's timed hand-off, the
 * agreement gate, the main screen's idle state and the FAQ page. Views are found through the base
 * component ids, their text or their drawable resource ids. Started intents are read from the
 * activity shadows instead of launching the next screen, except where QnaActivity is built from
 * the recorded intent.
 */
package com.obsavik.cubroidfirmware

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsavik.cubroidfirmware.activity.AgreementActivity
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.activity.QnaActivity
import com.obsavik.cubroidfirmware.activity.SplashActivity
import com.obsavik.cubroidfirmware.base.BaseComponent
import com.obsavik.cubroidfirmware.bluetooth.getBluetooth
import com.obsavik.cubroidfirmware.widget.FlatButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
        // Resets the shared Bluetooth state with no blocks before any screen starts.
        installBlocks()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advancing the clock by exactly the splash delay is enough to run the posted start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.kSplashMillis))
        assertEquals(AgreementActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreementOkNeedsAllThreeChecks() {
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        val boxes = agreement.checkBoxs.map { it.checkBox!! }
        assertEquals(3, boxes.size)
        // Before each click at least one box is still unchecked, so OK must stay disabled; only
        // the third click enables it.
        boxes.forEach {
            assertFalse(agreement.btnOk.isEnabled)
            it.performClick()
        }
        assertTrue(agreement.btnOk.isEnabled)
        // Unchecking any single box disables OK again, and checking it once more restores it.
        boxes[1].performClick()
        assertFalse(agreement.btnOk.isEnabled)
        boxes[1].performClick()
        agreement.btnOk.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(agreement).nextStartedActivity.component!!.className)
        assertTrue(agreement.isFinishing)
    }

    @Test
    fun mainScreenStartsEmptyAndWaiting() {
        val main = startMain()
        val fragment = main.getMainFragment()!!
        assertEquals("-", main.cubroidView.labelFirmware.text)
        assertEquals("-", main.cubroidView.labelGroup.text)
        assertEquals("Waiting for a block", main.status())
        assertFalse(fragment.btnUpdate.isEnabled)
        assertFalse(fragment.btnGroup.isEnabled)
        // Recovery is hidden with INVISIBLE rather than GONE, so it still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, fragment.btnRecovery.visibility)
        assertEquals(0, main.viewPager.currentItem)
        assertEquals("Block management", main.titleView.text)
        // Scanning is already running once the main screen is up.
        assertNotNull(getBluetooth().service.scanDisposable)
    }

    @Test
    fun faqOpensAndCloseReturns() {
        val main = startMain()
        val navigationBar = main.findViewById<android.view.ViewGroup>(BaseComponent.kNavigation)
        // The FAQ button is picked by its text from the FlatButton children of the navigation bar.
        val faq = (0 until navigationBar.childCount).map { navigationBar.getChildAt(it) }
                .filterIsInstance<FlatButton>().single { it.text == "FAQ" }
        faq.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(QnaActivity::class.java.name, intent.component!!.className)
        // FAQ opens on top of the main screen, which stays open.
        assertFalse(main.isFinishing)

        // The recorded intent is passed to a new QnaActivity, the way Android would start it.
        val qna = Robolectric.buildActivity(QnaActivity::class.java, intent).setup().get()
        assertEquals("FAQ", qna.findViewById<TextView>(BaseComponent.kTitleView).text)
        val root = qna.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val webView = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<android.webkit.WebView>().single()
        assertEquals("https://vendor.example/manager_faq.html", shadowOf(webView).lastLoadedUrl)
        val qnaBar = qna.findViewById<android.view.ViewGroup>(BaseComponent.kNavigation)
        val close = (0 until qnaBar.childCount).map { qnaBar.getChildAt(it) }
                .filterIsInstance<ImageView>().single { shadowOf(it.drawable).createdFromResId == R.drawable.img_top_btn_close }
        close.performClick()
        assertTrue(qna.isFinishing)
    }
}
