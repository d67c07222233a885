/*
 * Gives every cell of the recovery grid the same 4 dp margin on all four sides, converted to
 * pixels with the view's screen density.
 */
package com.obsavik.cubroidfirmware.library

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.dip

/**
 * Spacing around each cell of the recovery grid.
 */
class PopupDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = view.dip(4)
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
