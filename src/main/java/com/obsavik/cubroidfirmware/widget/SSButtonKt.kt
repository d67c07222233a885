/*
 * An Anko DSL builder that creates an SSButton from a base resource name through its secondary
 * constructor and then applies init to it.
 */
@file:JvmName("SSButtonKt")

package com.obsavik.cubroidfirmware.widget

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.ssButton(resourceName: String, init: SSButton.() -> Unit)
        : SSButton {
    return ankoView({ SSButton(resourceName, it) }, 0, init)
}
