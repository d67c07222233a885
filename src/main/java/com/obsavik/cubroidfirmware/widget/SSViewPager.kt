/*
 * Both touch hooks return false, so the pager neither intercepts nor consumes touches: its pages
 * still get them, but no swipe is ever started.
 */
package com.obsavik.cubroidfirmware.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores swipes: its pages change only through setCurrentItem.
 */
class SSViewPager(context: Context) : ViewPager(context) {

    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?) = false
}
