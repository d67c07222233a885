/*
 * Runs the main screen with update, group and recovery controls. prepare, connected and update
 * switch between three states: waiting, connected, and updating. onCreateView binds the views and
 * starts in the waiting state. handleUpdate enters the updating state and then writes
 * Command.ENTER_BOOT with "00" through the BluetoothHelper singleton. After that, progress arrives
 * from outside through setProgressBarValue. handleGroup asks MainActivity for page 1, and
 * handleRecovery opens a RecoveryDialogFragment tagged "ota".
 */
package com.obsavik.cubroidfirmware.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.bluetooth.BluetoothHelper
import com.obsavik.cubroidfirmware.bluetooth.Command
import com.obsavik.cubroidfirmware.extension.isHidden
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.fragment.ui.MainFragmentUI
import com.obsavik.cubroidfirmware.library.SoundPlayer
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSProgressBar
import org.jetbrains.anko.AnkoContext

class MainFragment : Fragment() {
    lateinit var btnUpdate: FlatButton
    lateinit var btnGroup: FlatButton
    lateinit var btnRecovery: FlatButton
    lateinit var labelStatus: TextView
    lateinit var progressBar: SSProgressBar
    
    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = MainFragmentUI()
        val view = ui.createView(AnkoContext.create(requireContext(), this))
        
        btnUpdate = view.findViewById(R.id.btn_update)
        btnGroup = view.findViewById(R.id.btnGroup)
        btnRecovery = view.findViewById(R.id.btn_recovery)
        labelStatus = view.findViewById(R.id.labelStatus)
        progressBar = view.findViewById(R.id.progressbar)
        
        // prepare runs only after all lateinit views are bound, because it touches each of them.
        prepare()
        return view
    }
    
    /**
     * Passing false skips the click sound, for example when the update is started from code rather
     * than by a tap.
     */
    fun handleUpdate(playSound: Boolean = true) {
        if (playSound) {
            SoundPlayer.getInstance().toggle()
        }
        
        // update() disables the update and group buttons and hides recovery before the boot
        // command is written, so those controls are no longer active while it is sent.
        update()
        BluetoothHelper.getInstance().write(
            Command.ENTER_BOOT, "00"
        )
    }
    
    fun handleGroup() {
        SoundPlayer.getInstance().toggle()
        (activity as? MainActivity)?.setPage(1)
    }
    
    fun handleRecovery() {
        SoundPlayer.getInstance().toggle()
        popupRecovery()
    }
    
    fun popupRecovery() {
        // activity is null when the fragment is detached, and then no dialog is shown.
        activity?.let {
            val recovery = RecoveryDialogFragment()
            recovery.show(it.supportFragmentManager, "ota")
        }
    }
    
    fun prepare() {
        btnUpdate.isEnabled = false
        btnGroup.isEnabled = false
        btnRecovery.isHidden = true
        progressBar.isHidden = true
        labelStatus.text = R.string.text_status_wait.locale
    }
    
    /**
     * connected(true) disables update and shows text_status_latest, while connected(false) enables
     * update and shows text_status_required. Group is enabled only if ableGroupUpdate() is true,
     * and recovery is shown in both cases.
     */
    fun connected(isLatest: Boolean) {
        btnRecovery.isHidden = false
        btnGroup.isEnabled = BluetoothHelper.getInstance().ableGroupUpdate()
        btnUpdate.isEnabled = !isLatest
        labelStatus.text = if (isLatest) {
            R.string.text_status_latest.locale
        } else {
            R.string.text_status_required.locale
        }
    }
    
    fun update() {
        btnRecovery.isHidden = true
        btnUpdate.isEnabled = false
        btnGroup.isEnabled = false
        labelStatus.text = R.string.text_status_process.locale
        // The bar is reset to 0 before it is shown, so a value left from an earlier run does not
        // appear.
        setProgressBarValue(0)
        progressBar.isHidden = false
    }
    
    /**
     * The value is passed straight to SSProgressBar.setValue, with no range check here.
     */
    fun setProgressBarValue(value: Int) {
        progressBar.setValue(value)
    }
}
