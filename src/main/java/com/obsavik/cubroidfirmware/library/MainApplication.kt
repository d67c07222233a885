/*
 * Stores the Application object statically so any code can fetch the app context; calling
 * applicationContext before the app is created throws.
 */
package com.obsavik.cubroidfirmware.library

import android.app.Application
import android.content.Context

class MainApplication : Application() {

    init { instance = this }

    companion object {
        private var instance: MainApplication? = null

        fun applicationContext() : Context {
            return instance!!.applicationContext
        }
    }
}
