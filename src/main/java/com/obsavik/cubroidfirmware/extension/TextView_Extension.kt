/*
 * Sets a sans-serif typeface of bold, normal or light weight on a TextView. Each public setter
 * then passes the size and colour to one private helper, which scales the size.
 */
package com.obsavik.cubroidfirmware.extension

import android.graphics.Typeface
import android.widget.TextView
import org.jetbrains.anko.textColor

/**
 * Установка стандартных настроек шрифта (Жирный, Основной (или Обычный), Светлый).
 */

public fun TextView.setBoldFont(fontSize: Float, textColor: Int) {
    typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    setFont(fontSize, textColor)
}

public fun TextView.setRegularFont(fontSize: Float, textColor: Int) {
    typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
    setFont(fontSize, textColor)
}


public fun TextView.setLightFont(fontSize: Float, textColor: Int) {
    typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)

    setFont(fontSize, textColor)
}

private fun TextView.setFont(fontSize: Float, textColor: Int) {
    // The size is multiplied by 1.375, so 16f becomes 22f.
    textSize = fontSize * 1.375f
    this.textColor = textColor
}
