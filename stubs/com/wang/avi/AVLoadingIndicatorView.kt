/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView (no registry here serves it): a round spot in
 * the indicator colour that shows while loading and hides when done, whatever style is named.
 */
package com.wang.avi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class AVLoadingIndicatorView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /**
     * The style name is ignored in this stub, while the library picks its indicator animation by
     * that name.
     */
    fun setIndicator(name: String) {
    }

    fun setIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun hide() {
        visibility = GONE
    }

    fun smoothToShow() {
        visibility = VISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
