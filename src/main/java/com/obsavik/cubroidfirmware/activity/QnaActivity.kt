/*
 * Shows the screen built by QnaActivityUI. processMessage is an empty override, so any message
 * sent to this activity is ignored.
 */
package com.obsavik.cubroidfirmware.activity

import android.os.Bundle
import com.obsavik.cubroidfirmware.activity.ui.QnaActivityUI
import com.obsavik.cubroidfirmware.base.BaseActivity
import org.jetbrains.anko.setContentView

class QnaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QnaActivityUI().setContentView(this)
    }

    override fun processMessage(what: Int, arg1: Int, obj: Any) {

    }
}
