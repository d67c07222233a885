/*
 * Builds with Anko a ConstraintLayout screen root in the default colour, holding a 52 dp white
 * navigation bar with the logo and a title text. Subclasses pass a Title, which sets the bar's
 * text. After createView they can reach the bar and the title through navigationBar and titleView,
 * or place views against the shared ids kNavigation and kTitleView.
 */
package com.obsavik.cubroidfirmware.base

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.library.Utility
import com.obsavik.cubroidfirmware.library.util
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout

abstract class BaseComponent<in T>(val title: Title) : AnkoComponent<T>
{
    /**
     * Set only inside createView; reading it or titleView before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigationBar: ConstraintLayout
    lateinit var titleView: TextView

    override fun createView(ui: AnkoContext<T>) = with(ui) {
        constraintLayout {
            id = View.generateViewId()
            backgroundColor = resources.getColor(R.color.colorDefault, null)

            prepareNavigationBar(ui)
        }
    }

    private fun _ConstraintLayout.prepareNavigationBar(ui: AnkoContext<T>)
    {
        navigationBar = constraintLayout {
            // 52 dp is turned into pixels for this device's density, e.g. 156 px at a density of
            // 3.0.
            val navigationHeight: Int = context.dip(52)

            id = kNavigation
            layoutParams = ConstraintLayout.LayoutParams(matchParent, navigationHeight)
            backgroundColor = Color.WHITE

            val logoIcon = imageView {
                id = View.generateViewId()
                setImageResource(R.drawable.img_top_logo)
            }

            titleView = textView {
                id = kTitleView
                text = title.stringId.locale
                // Set in sp, as the TextView textSize setter takes scaled pixels.
                textSize = 17.875F
                typeface = util.typefaceLight
                textColor = Color.parseColor("#4c515a")
            }

            // Logo: pinned 17 dp from the left and centred vertically; title: centred on both axes
            // of the full bar width, so it stays in the middle whatever the logo's width.
            applyConstraintSet {
                logoIcon {
                    connect(
                        LEFT to LEFT of PARENT_ID margin context.dip(17),
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }

                titleView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }

    fun debug(message: String) {
        Utility.debug(message)
    }

    companion object {
        /**
         * Generated once per process when the companion loads, so every component instance uses
         * the same two ids.
         */
        val kNavigation = View.generateViewId()
        val kTitleView = View.generateViewId()
    }
}
