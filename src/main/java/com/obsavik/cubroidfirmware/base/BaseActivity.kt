/*
 * Base for the app's full-screen activities. It keeps the screen on and reapplies immersive mode
 * on create, start and each focus change. Messages posted with sendMessage go through a
 * main-thread handler, which either hides the system UI again or hands WM_COMMON messages to the
 * subclass's processMessage.
 */
package com.obsavik.cubroidfirmware.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.obsavik.cubroidfirmware.library.MainApplication
import com.obsavik.cubroidfirmware.library.Utility

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so processMessage runs on the UI thread whichever thread sent the
     * message; what values other than the two constants are ignored.
     */
    val handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                WM_HIDE_UI -> hideSystemUI()
                // Message fields shift by one: msg.arg1 arrives as processMessage's what and
                // msg.arg2 as its arg1.
                WM_COMMON -> processMessage(msg.arg1, msg.arg2, msg.obj)
            }
        }
    }

    fun sendMessage(what: Int, arg1: Int, arg2: Int, obj: Any) {
        val msg = Message.obtain(handler, what)
        msg.arg1 = arg1
        msg.arg2 = arg2
        msg.obj = obj
        handler.sendMessage(msg)
    }

    /**
     * Short form for WM_HIDE_UI or simple WM_COMMON posts; arg2 becomes 0 and obj an empty string.
     */
    fun sendMessage(what: Int, arg1: Int) {
        sendMessage(what, arg1, 0, "");
    }

    abstract fun processMessage(what: Int, arg1: Int, obj: Any)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSystemUI()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        hideSystemUI()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemUI()
    }

    fun startActivity(cls: Class<*>, finish: Boolean) {
        startActivity(Intent(MainApplication.applicationContext(), cls))
        if (finish) finish()
    }

    override fun onBackPressed() {
        // With one entry left, the last fragment is kept and the activity finishes instead of
        // showing an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish();
        }
    }

    fun debug(message: String) {
        Utility.debug(message)
    }

    companion object {
        val WM_HIDE_UI = 1000
        val WM_COMMON = 1010
    }
}
