/*
 * Launcher screen: it builds its layout in code, then posts a delayed start of the agreement
 * screen through the base class handler. ScreensTest shows that the screen is finishing once that
 * start has run.
 */
package com.obsavik.cubroidfirmware.activity

import android.os.Bundle
import com.obsavik.cubroidfirmware.activity.ui.SplashActivityUI
import com.obsavik.cubroidfirmware.base.BaseActivity
import org.jetbrains.anko.setContentView

/**
 * Launcher: shows the logo for a moment, then opens the agreement screen and finishes.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SplashActivityUI().setContentView(this)
        handler.postDelayed({ startActivity(AgreementActivity::class.java, true) }, kSplashMillis)
    }

    override fun processMessage(what: Int, arg1: Int, obj: Any) {

    }

    companion object {
        /**
         * ScreensTest idles the main looper for exactly this long and then expects the agreement
         * screen to have been started.
         */
        const val kSplashMillis = 1500L
    }
}
