/*
 * Stand-in for Anko's custom view builders (org.jetbrains.anko.custom): a view is made from its
 * context, set up by init, then added to the parent view or the component's context.
 */
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val context = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this has no context")
    }
    val view = factory(if (theme == 0) context else ContextThemeWrapper(context, theme))
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
    return view
}

/**
 * Only a Context constructor is tried here, unlike Anko, which also tries Context with
 * AttributeSet.
 */
inline fun <reified T : View> ViewManager.customView(init: T.() -> Unit): T =
        ankoView({ T::class.java.getConstructor(Context::class.java).newInstance(it) }, 0, init)
