/*
 * Robolectric tests of writing firmware to a block. They cover a normal update through boot mode,
 * a resend after a lost data chunk, and recovery of a boot mode block through the popup grid,
 * whether the popup opens by itself or by hand. Private helpers find the popup by its ota tag, tap
 * a grid cell, answer its confirm fragment and wait for the block to come back reporting the
 * latest firmware.
 */
package com.obsavik.cubroidfirmware

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.bluetooth.Command
import com.obsavik.cubroidfirmware.bluetooth.getBluetooth
import com.obsavik.cubroidfirmware.fragment.ConfirmFragment
import com.obsavik.cubroidfirmware.fragment.RecoveryDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Block

@RunWith(RobolectricTestRunner::class)
class UpdateTest {

    /**
     * Null while no recovery popup is attached.
     */
    private fun MainActivity.popup() =
            supportFragmentManager.findFragmentByTag("ota") as RecoveryDialogFragment?

    private fun RecoveryDialogFragment.tapType(index: Int) {
        // Only cells the RecyclerView has laid out have view holders, so callers wait for
        // gridShown first.
        val grid = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        grid.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<ImageView>(R.id.imageView).performClick()
    }

    /**
     * Collects views whose text matches and returns them as a list; used to find the Yes and No
     * buttons.
     */
    private fun View.findViewsWithText(text: String) =
            ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    private fun RecoveryDialogFragment.confirm() = childFragmentManager.fragments.filterIsInstance<ConfirmFragment>().single()

    /** Waits for the popup to show all six types in its grid. */
    private fun MainActivity.gridShown(): RecoveryDialogFragment {
        // Six children means that every block type has a laid-out cell.
        until { popup()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount == 6 }
        return popup()!!
    }

    /** Taps the type in the open popup, answers Yes and waits for the block to come back latest. */
    private fun MainActivity.recoverAs(index: Int) {
        popup()!!.tapType(index)
        // The confirm fragment is a child of the popup, found by its type, and it must hold
        // exactly one Yes button.
        popup()!!.confirm().view!!.findViewsWithText("Yes").single().performClick()
        // The popup goes away before the block reconnects, so the two waits run in this order.
        until { popup() == null }
        until { status() == "Latest firmware" }
    }

    @Test
    fun updateGoesThroughBootModeAndComesBackLatest() {
        val block = oldBlock()
        val main = startPaired(block)

        val fragment = main.getMainFragment()!!
        fragment.btnUpdate.performClick()
        // The click shows progress at once, at 0%, and disables both buttons before any packet
        // goes out.
        assertEquals(View.VISIBLE, fragment.progressBar.visibility)
        assertEquals("0%", fragment.progressBar.textView.text)
        assertEquals("Updating firmware", main.status())
        assertFalse(fragment.btnUpdate.isEnabled)
        assertFalse(fragment.btnGroup.isEnabled)

        until { main.status() == "Latest firmware" }
        assertTrue(ShadowToast.showedToast("Firmware update started"))
        assertEquals("100%", fragment.progressBar.textView.text)
        assertTrue(ShadowToast.showedToast("Firmware update completed"))
        assertEquals(20240610, block.firmware)
        assertFalse(block.bootMode)
        assertEquals("Ver. 20240610", main.cubroidView.labelFirmware.text)
        // Update stays disabled because the firmware is now the latest.
        assertFalse(fragment.btnUpdate.isEnabled)
    }

    @Test
    fun lostChunkIsSentAgain() {
        val block = oldBlock()
        val main = startPaired(block)
        // The block drops the next DATA_TRANSFER write, so reaching Latest firmware shows that the
        // lost chunk was sent again.
        block.loseNextWrite = Command.DATA_TRANSFER
        main.getMainFragment()!!.btnUpdate.performClick()
        until { main.status() == "Latest firmware" }
        assertEquals(20240610, block.firmware)
    }

    @Test
    fun recoveryFlashesTheChosenType() {
        // A nameless block in boot mode with no firmware; finding it opens the recovery popup
        // without a tap.
        val block = Block("", 0, 0, "AA:BB:CC:DD:EE:07", bootMode = true)
        val main = startWith(block) { popup()?.view != null }
        val popup = main.gridShown()

        // Index 2 is the sound block, and tapping it moves the popup's pager to the confirm page.
        popup.tapType(2)
        assertEquals(1, popup.viewPager.currentItem)
        assertEquals("Recover this block as the sound block?", popup.confirm().textView.text)
        assertEquals("Sound", popup.confirm().nameTextView.text)
        assertEquals(R.drawable.img_connect_ble_sound, shadowOf(popup.confirm().imageView.drawable).createdFromResId)

        // No returns to the grid without flashing anything.
        popup.confirm().view!!.findViewsWithText("No").single().performClick()
        assertEquals(0, popup.viewPager.currentItem)

        main.recoverAs(3)
        assertEquals("CB_DC", block.type)
        // The block now runs the DC motor image, 20240613, the same date that getFirmwareDate
        // gives for CB_DC.
        assertEquals(20240613, block.firmware)
        assertEquals("DC Motor", main.cubroidView.nameTextView.text)
    }

    @Test
    fun recoveryButtonOpensThePopupByHand() {
        val block = oldBlock()
        val main = startPaired(block)
        // On a block that is already paired, the button opens the same popup.
        main.getMainFragment()!!.btnRecovery.performClick()
        main.gridShown()

        main.recoverAs(5)
        assertEquals("CB_MS", block.type)
        assertEquals(20240615, block.firmware)
        assertEquals("Master", main.cubroidView.nameTextView.text)
    }

    @Test
    fun closingThePopupClearsTheResultAndScanningResumes() {
        val block = Block("", 0, 0, "AA:BB:CC:DD:EE:07", bootMode = true)
        val main = startWith(block) { popup()?.view != null }
        // While the popup is open a recovery result is held and scanning is stopped.
        assertNotNull(getBluetooth().recoveryResult)
        assertNull(getBluetooth().service.scanDisposable)

        block.switchOff()
        // The close button is the ImageView in the popup root whose drawable came from the close
        // resource; images without a drawable are skipped.
        val root = main.popup()!!.view as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ImageView>()
                .single { it.drawable != null && shadowOf(it.drawable).createdFromResId == R.drawable.img_otamode_btn_close }.performClick()
        until { main.popup() == null }
        // Closing clears the held result and starts scanning again.
        assertNull(getBluetooth().recoveryResult)
        assertNotNull(getBluetooth().service.scanDisposable)
    }
}
