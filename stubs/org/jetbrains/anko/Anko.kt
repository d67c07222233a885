/*
 * Stand-in for the parts of the Anko library (org.jetbrains.anko) that this app calls: components,
 * their context, view builders, dimensions and view properties. No registry here serves Anko.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

/** Builds a view tree for its owner. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Receives the root view that a component builds; the owner is whoever asked for it. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) = throw UnsupportedOperationException()
    override fun removeView(view: View) = throw UnsupportedOperationException()

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
                AnkoContextImpl(ctx, owner, setContentView)
    }
}

/** Holds one root view and, when asked to, makes it the content of the owning activity. */
class AnkoContextImpl<T>(override val ctx: Context, override val owner: T, private val setContentView: Boolean) : AnkoContext<T> {
    private var root: View? = null

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        check(root == null) { "The root view is already set" }
        root = view
        // This stub casts the owner to Activity, while Anko walks the context, unwrapping
        // ContextWrapper, to find the activity.
        if (setContentView) (owner as Activity).setContentView(view)
    }
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
        createView(AnkoContextImpl(activity, activity, true))

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Int = context.dip(value)

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)

var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("backgroundColor can only be set")
    set(value) = setBackgroundColor(value)

/**
 * Reading textColor gives the current colour in this stub, while Anko's getter cannot be read and
 * throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView({ TextView(it) }, 0, init)
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
        ankoView({ TextView(it) }, 0) { setText(text); init() }
inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)
inline fun ViewManager.editText(init: EditText.() -> Unit): EditText = ankoView({ EditText(it) }, 0, init)
inline fun ViewManager.webView(init: WebView.() -> Unit): WebView = ankoView({ WebView(it) }, 0, init)
inline fun ViewManager.space(init: Space.() -> Unit): Space = ankoView({ Space(it) }, 0, init)
