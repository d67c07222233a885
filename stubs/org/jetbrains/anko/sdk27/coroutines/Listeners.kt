/*
 * Stand-in for Anko's listener helpers (org.jetbrains.anko.sdk27.coroutines): each sets the
 * matching Android listener and calls the handler on the UI thread, as the listener is called.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Handlers run directly, not as coroutines; Anko's versions take suspend handlers and a coroutine
 * context.
 */
fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }

fun View.onFocusChange(handler: (v: View, hasFocus: Boolean) -> Unit) =
        setOnFocusChangeListener { v, hasFocus -> handler(v, hasFocus) }

fun View.onTouch(returnValue: Boolean = false, handler: (v: View, event: MotionEvent) -> Unit) =
        setOnTouchListener { v, event -> handler(v, event); returnValue }

fun TextView.onEditorAction(returnValue: Boolean = false, handler: (v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) =
        setOnEditorActionListener { v, actionId, event -> handler(v, actionId, event); returnValue }
