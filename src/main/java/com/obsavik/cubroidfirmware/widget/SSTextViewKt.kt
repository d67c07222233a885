/*
 * Anko DSL builder that creates an SSTextView, runs init on it and adds it to this parent.
 */
@file:JvmName("SSTextViewKt")

package com.obsavik.cubroidfirmware.widget

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

fun ViewManager.ssTextView(text: String, drawableMargin: Int, hasCheckBox: Boolean, init: SSTextView.() -> Unit): SSTextView {
    return ankoView({ SSTextView(text, drawableMargin, hasCheckBox, it) }, 0, init)
}
