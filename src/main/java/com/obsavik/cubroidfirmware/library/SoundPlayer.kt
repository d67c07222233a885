/*
 * Holds one SoundPool with two short sounds loaded when it is created, and plays either on demand
 * at full volume, once, at normal rate.
 */
package com.obsavik.cubroidfirmware.library

import android.media.SoundPool
import com.obsavik.cubroidfirmware.R

class SoundPlayer {

    var soundPool: SoundPool = SoundPool.Builder().build()

    // Toggle sound
    var toggleSound: Int = 0
    fun toggle() { soundPool.play(toggleSound, 1F, 1F, 0, 0, 1F) }

    // Connected sound
    var connectedSound: Int = 0
    fun connected() { soundPool.play(connectedSound, 1F, 1F, 0, 0, 1F) }

    /**
     * Singleton
     */
    companion object {
        @Volatile
        private var instance: SoundPlayer? = null

        fun getInstance() =
                instance ?: synchronized(this) {
                    instance ?: SoundPlayer().also { instance = it }
                }
    }

    init {
        // load returns the sample ID that play needs. Loading is asynchronous, so a play call made
        // before loading finishes may stay silent.
        toggleSound = soundPool.load(MainApplication.applicationContext(), R.raw.snd_toggle, 1)
        connectedSound = soundPool.load(MainApplication.applicationContext(), R.raw.snd_connect, 1)
    }
}
