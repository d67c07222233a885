package com.obsavik.cubroidfirmware

import android.os.Looper
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.bluetooth.getBluetooth
import com.obsavik.cubroidfirmware.model.BinaryFirmware
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Block
import standin.BlockClient

/** Runs the main looper, letting Rx's worker threads post back, until done() holds. */
fun until(done: () -> Boolean) {
    // At most 1000 rounds with a 5 ms sleep each, so roughly five seconds plus looper work before
    // the wait fails.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(5)
    }
    throw AssertionError("condition not reached")
}

/** The Bluetooth helper lives as long as the process: each test starts it afresh with these blocks. */
fun installBlocks(vararg blocks: Block): BlockClient {
    val helper = getBluetooth()
    // Stops the scan and drops connections left from an earlier test before the state fields are
    // cleared.
    helper.service.disposeScanBleDevices()
    helper.service.disconnectAll()
    helper.connectedBle = null
    helper.recoveryResult = null
    helper.bootMode = false
    helper.binaryFirmware = BinaryFirmware()
    // The new client replaces the service's Rx BLE client, so scans and connections in this test
    // reach only these blocks.
    return BlockClient(*blocks).also { helper.service.rxBleClient = it }
}

/** Starts the main screen with the blocks given, the way the agreement screen opens it. */
fun startMain(vararg blocks: Block): MainActivity {
    installBlocks(*blocks)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Both fragment getters can give null until the pager has made its pages, so the wait spares
    // callers a null check.
    until { main.getMainFragment() != null && main.getGroupFragment() != null }
    return main
}

/** The main screen with the block switched on and found. */
fun startWith(block: Block, found: MainActivity.() -> Boolean): MainActivity {
    val main = startMain(block)
    block.switchOn()
    until { main.found() }
    return main
}

fun startPaired(block: Block) = startWith(block) { status() == "Update required" }

fun MainActivity.status() = getMainFragment()!!.labelStatus.text.toString()

/**
 * A light/touch block in group 12 with firmware 20200101, which the main screen reports as Update
 * required.
 */
fun oldBlock() = Block("CB_LT", 12, 20200101, "AA:BB:CC:DD:EE:01")
