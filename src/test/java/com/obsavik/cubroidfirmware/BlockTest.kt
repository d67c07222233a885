/*
 * Robolectric tests of how the main screen follows one block: which advertised names it pairs
 * with, and what the card and buttons show once it is connected. They also cover what resets when
 * the block goes away or refuses a connection, and how a new group number reaches the block. Each
 * test starts from startMain or startPaired and waits on the screen's status text.
 */
package com.obsavik.cubroidfirmware

import android.os.Looper
import android.view.View
import com.obsavik.cubroidfirmware.bluetooth.getBluetooth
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
class BlockTest {

    @Test
    fun knownBlockPairsAndUnknownIsIgnored() {
        // XYZ is not a known block type, so its advert must leave the helper unconnected and the
        // group label at -.
        val stranger = Block("XYZ", 1, 1, "AA:BB:CC:DD:EE:09")
        val block = oldBlock()
        val main = startMain(stranger, block)
        stranger.switchOn()
        // until { true } idles the main looper once, which gives the scan a chance to see the
        // stranger.
        until { true }
        assertNull(getBluetooth().connectedBle)
        assertEquals("-", main.cubroidView.labelGroup.text)

        block.switchOn()
        // Running single tasks, rather than idling, catches the card while it is connecting: the
        // indicator is visible and the image is the disabled one.
        shadowOf(Looper.getMainLooper()).runOneTask() // the scan finds the block: START
        shadowOf(Looper.getMainLooper()).runOneTask()
        val card = main.cubroidView
        assertEquals(View.VISIBLE, card.indicatorView.visibility)
        assertEquals(R.drawable.img_connect_ble_lt_disabled, shadowOf(card.imageView.drawable).createdFromResId)
        assertEquals("Light/Touch", card.nameTextView.text)

        until { main.status() == "Update required" }
        assertEquals(R.drawable.img_connect_ble_lt, shadowOf(card.imageView.drawable).createdFromResId)
        assertEquals(View.GONE, card.indicatorView.visibility)
        // Group 12 is shown zero-padded to four digits.
        assertEquals("0012", card.labelGroup.text)
        assertEquals("Ver. 20200101", card.labelFirmware.text)
        val fragment = main.getMainFragment()!!
        assertTrue(fragment.btnUpdate.isEnabled)
        assertTrue(fragment.btnGroup.isEnabled)
        assertEquals(View.VISIBLE, fragment.btnRecovery.visibility)
        assertTrue(ShadowToast.showedToast("Light/Touch connecting"))
        assertTrue(ShadowToast.showedToast("Light/Touch connected"))
        assertEquals("CB_LT", getBluetooth().getConnectedName())
    }

    @Test
    fun switchedOffBlockResetsScreenAndIsFoundAgain() {
        val block = oldBlock()
        val main = startPaired(block)

        block.switchOff()
        until { main.status() == "Waiting for a block" }
        assertEquals("-", main.cubroidView.labelFirmware.text)
        assertEquals("-", main.cubroidView.labelGroup.text)
        assertFalse(main.getMainFragment()!!.btnUpdate.isEnabled)
        assertTrue(ShadowToast.showedToast("Light/Touch disconnected"))
        // A non-null scan disposable means scanning restarted after the disconnect, and that is
        // how the block is found again below.
        assertNotNull(getBluetooth().service.scanDisposable)

        block.switchOn()
        until { main.status() == "Update required" }
        assertEquals("Ver. 20200101", main.cubroidView.labelFirmware.text)
    }

    @Test
    fun failedConnectionReportsFailedAndScanningResumes() {
        val block = oldBlock()
        // The first connection attempt fails, and the test expects the failure toast and then a
        // successful pairing on a later scan.
        block.refuseNextConnection = true
        val main = startWith(block) { ShadowToast.showedToast("Light/Touch connection failed") }
        until { main.status() == "Update required" }
    }

    @Test
    fun groupChangeIsWrittenToTheBlock() {
        val block = oldBlock()
        val main = startPaired(block)

        main.getMainFragment()!!.btnGroup.performClick()
        assertEquals(1, main.viewPager.currentItem)
        assertEquals("Group number", main.titleView.text)
        val group = main.getGroupFragment()!!
        group.editTextGroup.setText("42")
        group.btnOK.performClick()
        // The wait is on the card label because the write to the block completes asynchronously.
        until { main.cubroidView.labelGroup.text == "0042" }
        assertEquals(42, block.group)
        assertEquals("42", group.editTextGroup.text.toString())
        // After OK the pager returns to page 0 and the title changes back.
        assertEquals(0, main.viewPager.currentItem)
        assertEquals("Block management", main.titleView.text)
    }
}
