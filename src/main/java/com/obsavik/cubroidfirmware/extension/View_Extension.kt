/*
 * Hides a view as invisible, so it keeps its layout space, and gives it a rounded background
 * copied from a shared drawable and recoloured on each call.
 */
package com.obsavik.cubroidfirmware.extension

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.obsavik.cubroidfirmware.R

public var View.isHidden: Boolean
    /**
     * Возвращает или задает значение видимости вида.
     */
    get() = visibility == View.INVISIBLE
    set(value) {
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }



fun View.setCornerRadius(backgroundColor: Int, radius: Int, strokeWidth: Int = 0, strokeColor: Int = 0) {
            // A fresh copy keeps the recolouring away from other views that use the same resource.
            background = resources.getDrawable(R.drawable.rounded, null).mutate()?.constantState?.newDrawable()
            (background as? GradientDrawable)?.run {
                setColor(backgroundColor)
                setCornerRadius(radius.toFloat())
                 // A width of 0 means no stroke.
                 if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
            }
        }
