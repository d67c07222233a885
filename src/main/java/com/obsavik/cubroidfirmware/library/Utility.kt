/*
 * Shared colour ints and sans-serif typefaces, created once when the object is first accessed and
 * then reused across the app.
 */
package com.obsavik.cubroidfirmware.library

import android.graphics.Color
import android.graphics.Typeface

object Utility {

    val COLOR_RED = Color.parseColor("#e44149")
    val COLOR_SKYBLUE = Color.parseColor("#34beeb")

    val typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL)
    val typefaceRegular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
    val typefaceBold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)

    fun debug(message: String) {
    }
}
