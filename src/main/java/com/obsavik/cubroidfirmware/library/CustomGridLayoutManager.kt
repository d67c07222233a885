/*
 * A grid layout manager that refuses vertical scrolling, so a RecyclerView using it lays out its
 * items without vertical scrolling.
 */
package com.obsavik.cubroidfirmware.library

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class CustomGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {
    override fun canScrollVertically() = false
}
