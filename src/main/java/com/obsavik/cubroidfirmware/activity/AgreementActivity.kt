/*
 * Shows the screen built by AgreementActivityUI and looks up btnOk by id. reloadButton enables
 * that button from the selection state of the views held in checkBoxs. Incoming messages are
 * ignored.
 */
package com.obsavik.cubroidfirmware.activity

import android.os.Bundle
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.ui.AgreementActivityUI
import com.obsavik.cubroidfirmware.base.BaseActivity
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSTextView
import org.jetbrains.anko.setContentView

class AgreementActivity : BaseActivity() {

    /**
     * Starts empty. With no entries, reloadButton finds nothing unselected and enables the button.
     */
    var checkBoxs = ArrayList<SSTextView>()
    lateinit var btnOk: FlatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AgreementActivityUI().setContentView(this)
        btnOk = findViewById(R.id.btnOk)
    }

    override fun processMessage(what: Int, arg1: Int, obj: Any) {

    }


    fun reloadButton() {
        // The button is only enabled once every check box is selected
        val fail = checkBoxs.filter { !it.isSelected }.isNotEmpty()
        btnOk.isEnabled = !fail
    }
}
