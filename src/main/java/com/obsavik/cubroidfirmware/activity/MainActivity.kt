/*
 * Main screen: it scans for Bluetooth devices, shows pairing, firmware and group state in a
 * CubroidView, and hosts the management and group pages in a view pager. The
 * BluetoothUIListenerNew callbacks do no UI work themselves; each hands its data to sendMessage
 * with one of the k* codes. processMessage then dispatches those codes to reloadStatus,
 * reloadFirmware, reloadGroup or the MainFragment. Fragments are looked up in the fragment manager
 * on every call, so an update is skipped when its fragment is not attached.
 */
package com.obsavik.cubroidfirmware.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.ui.MainActivityUI
import com.obsavik.cubroidfirmware.adapter.MainViewPagerAdapter
import com.obsavik.cubroidfirmware.base.BaseActivity
import com.obsavik.cubroidfirmware.bluetooth.Command
import com.obsavik.cubroidfirmware.bluetooth.PairingStatus
import com.obsavik.cubroidfirmware.bluetooth.getBluetooth
import com.obsavik.cubroidfirmware.extension.first
import com.obsavik.cubroidfirmware.extension.group
import com.obsavik.cubroidfirmware.extension.hexStringGroup
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.extension.toInt
import com.obsavik.cubroidfirmware.fragment.GroupFragment
import com.obsavik.cubroidfirmware.fragment.MainFragment
import com.obsavik.cubroidfirmware.fragment.RecoveryDialogFragment
import com.obsavik.cubroidfirmware.interface_.BluetoothUIListenerNew
import com.obsavik.cubroidfirmware.library.CubroidHelper
import com.obsavik.cubroidfirmware.library.SoundPlayer
import com.obsavik.cubroidfirmware.widget.CubroidView
import com.obsavik.cubroidfirmware.widget.SSViewPager
import org.jetbrains.anko.setContentView

class MainActivity : BaseActivity(), BluetoothUIListenerNew {

    /**
     * Message codes passed to sendMessage and matched in processMessage. Each must stay distinct.
     */
    val kReloadStatus = 100
    val kReloadFirmware = 110
    val kReloadGroup = 120
    val kReloadProgressBar = 130
    val kFindRecovery = 140

    lateinit var titleView: TextView

    lateinit var viewPager: SSViewPager
    lateinit var cubroidView: CubroidView

    /**
     * Holds the last toast shown, so the next status message cancels it instead of queuing behind
     * it.
     */
    var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MainActivityUI().setContentView(this)
        // Registers this activity as the Bluetooth listener and starts scanning before prepare
        // looks up the views.
        prepareBluetooth()
        prepare()
    }

    fun prepare() {
        viewPager = findViewById(R.id.viewPager)
        cubroidView = findViewById(R.id.cubroidView)

        viewPager.adapter = MainViewPagerAdapter(supportFragmentManager)
    }

    fun prepareBluetooth() {
        getBluetooth().listener = this
        getBluetooth().scanBleDevices()
    }

    /**
     * Returns the first attached MainFragment, or null when none is attached. In that case the
     * callers' safe calls skip the update.
     */
    fun getMainFragment(): MainFragment? {
        return supportFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()
    }

    fun getGroupFragment(): GroupFragment? {
        return supportFragmentManager.fragments.filterIsInstance<GroupFragment>().firstOrNull()
    }

    fun setRecoveryStatus(index: Int) {
        // Forwards the status to every open recovery dialog. With none open, nothing happens.
        supportFragmentManager.fragments.filterIsInstance<RecoveryDialogFragment>().forEach {
            it.setRecoveryStatus(index)
        }
    }

    fun closeRecoveryPopup(index: Int) {
        // A negative index means no device was chosen, so the pending recovery result is cleared.
        if (index < 0) {
            getBluetooth().clearRecoveryResult()
        }
        else {
            // index selects a name from the helper's BLE name list. An already connected device is
            // renamed to it; otherwise recovery is started under that name.
            val bleName = CubroidHelper.getInstance().bleNames()[index]
            cubroidView.setStatus(bleName, PairingStatus.SUCCESS)

            if (getBluetooth().connectedBle != null) {
                getBluetooth().connectedBle!!.name = bleName
            }
            else {
                getBluetooth().startRecovery(bleName)
            }
            getMainFragment()?.handleUpdate(false)
        }
    }

    //region pair & check Group

    fun setPage(page: Int) {
        viewPager.setCurrentItem(page)
        // page must be 0 or 1 because titles has two entries. The title is set only if titleView
        // has been assigned.
        val titles = arrayOf(R.string.title_management.locale, R.string.title_group.locale)
        if (this::titleView.isInitialized) {
            titleView.setText(titles[page])
        }
    }

    fun setGroup(group: Int) {
        // Sends the group to the device in the format produced by hexStringGroup, then returns to
        // the first page.
        getBluetooth().write(Command.GROUP, group.hexStringGroup)
        setPage(0)
    }


    fun reloadGroup(group: Int) {
        cubroidView.setGroup(group)
        getGroupFragment()?.setGroup(group)
    }
    //endregion

    fun reloadStatus(ordinal: Int, cubroid: String) {
        // ordinal must be a valid PairingStatus index, as produced by setPairingStatus.
        val status = PairingStatus.values()[ordinal]
        when(status) {
            PairingStatus.START -> {
                cubroidView.setStatus(cubroid.first, status)
            }
            PairingStatus.SUCCESS -> {
                SoundPlayer.getInstance().connected()
                cubroidView.setStatus(cubroid.first, status)
                reloadGroup(cubroid.group)
            }
            PairingStatus.UPDATE -> {
            }
            else-> {
                cubroidView.prepare()
                getMainFragment()?.prepare()
                setPage(0)
            }
        }

        // COMPLETED and UPDATE show their message alone. Other statuses are prefixed with the
        // device's localized name; if the name is not a known cubroid, the message is empty and no
        // toast is shown.
        val message = if (status == PairingStatus.COMPLETED || status == PairingStatus.UPDATE) {
            status.message
        }
        else {
            if (CubroidHelper.getInstance().isCubroid(cubroid.first)) {
                CubroidHelper.getInstance().getLocalizationName(cubroid.first) + " " + status.message
            }
            else ""
        }

        if (message.isNotEmpty()) {
            toast?.cancel()
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.show()
        }
    }

    fun reloadFirmware(firmware: Int) {
        // The firmware number is compared as a decimal string with the helper's firmware value for
        // the connected device. For example, 123 becomes "123", and connected(true) follows only
        // if that value is also "123".
        val firmwareString = firmware.toString()
        val update = CubroidHelper.getInstance().getFirmwareDate(getBluetooth().getConnectedName())
        cubroidView.setFirmware(firmwareString)
        getMainFragment()?.connected(firmwareString == update)
    }

    //region BluetoothUIListener
    override fun setPairingStatus(cubroid: String, status: PairingStatus) {
        sendMessage(WM_COMMON, kReloadStatus, status.ordinal, cubroid)
    }

    override fun readValue(command: Command, value: ByteArray) {
        when(command) {
            Command.FIRMWARE -> {
                // Only FIRMWARE and GROUP replies are forwarded, each converted by toInt. Other
                // commands are ignored.
                sendMessage(WM_COMMON, kReloadFirmware, value.toInt(), "")
            }
            Command.GROUP -> {
                sendMessage(WM_COMMON, kReloadGroup, value.toInt(), "")
            }
            else -> {
            }
        }
    }

    override fun reloadProgressBar(value: Int) {
        sendMessage(WM_COMMON, kReloadProgressBar, value, "")
    }

    override fun findRecovery() {
        sendMessage(WM_COMMON, kFindRecovery)
    }
    //endregion

    //region sendMessage

    override fun processMessage(what: Int, arg1: Int, obj: Any) {
        // Codes other than the five k* values fall through to the empty branch.
        when(what) {
            kReloadStatus -> reloadStatus(arg1, obj as String)
            kReloadFirmware -> reloadFirmware(arg1)
            kReloadGroup -> reloadGroup(arg1)
            kReloadProgressBar -> {
                getMainFragment()?.setProgressBarValue(arg1)
            }
            kFindRecovery -> {
                getMainFragment()?.popupRecovery()
            }
            else -> {
            }
        }
    }
    //endregion
}
