/*
 * An Anko DSL builder that lets a layout declare a FlatButton inline: it builds the button with
 * the secondary constructor, defaults the typeface to util.typefaceRegular, and then runs init on
 * it.
 */
@file:JvmName("FlatButtonKt")

package com.obsavik.cubroidfirmware.widget

import android.graphics.Typeface
import android.view.ViewManager
import com.obsavik.cubroidfirmware.library.util
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.flatButton(text: String, textSize: Float, backgroundColor: Int
                                  , typeface: Typeface = util.typefaceRegular
                                  , init: FlatButton.() -> Unit)
        : FlatButton {
    return ankoView({ FlatButton(text, textSize, backgroundColor, typeface, it) }, 0, init)
}
