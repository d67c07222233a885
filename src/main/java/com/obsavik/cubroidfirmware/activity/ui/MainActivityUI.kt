/*
 * Builds the main screen in code with Anko: the base layout from BaseComponent gets a FAQ button
 * in its navigation bar, then a CubroidView, two decorative images and a full-width SSViewPager,
 * all placed with constraint sets. createView fixes the order: the navigation bar is prepared
 * before any child is added. The CubroidView must exist before preparePage runs, because the pager
 * is anchored under it and is skipped if it cannot be found.
 */
package com.obsavik.cubroidfirmware.activity.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.activity.QnaActivity
import com.obsavik.cubroidfirmware.base.BaseComponent
import com.obsavik.cubroidfirmware.base.Title
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.library.sound
import com.obsavik.cubroidfirmware.library.util
import com.obsavik.cubroidfirmware.widget.CubroidView
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSViewPager

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainActivityUI : BaseComponent<MainActivity>(Title.MAIN) {
    override fun createView(ui: AnkoContext<MainActivity>): _ConstraintLayout {
        // The cast assumes BaseComponent builds a _ConstraintLayout root; any other root throws
        // ClassCastException here.
        val layout = super.createView(ui) as _ConstraintLayout

        prepareNavigationBar(ui.owner)

        layout.apply {

            prepareCubroidView(this)
            prepareBackground(this)
            preparePage(this)
        }
        return layout
    }

    private fun prepareBackground(container: _ConstraintLayout) {
        val character = container.imageView {
            id = View.generateViewId()
            imageResource = R.drawable.img_app_character
        }


        val copyright = container.imageView {
            id = View.generateViewId()
            imageResource = R.drawable.img_bottom_copyright
        }

        container.applyConstraintSet {
            // Pins the character image to the bottom-right corner with no margins.
            character {

                connect(
                    RIGHT to RIGHT of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
            copyright {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID margin container.dip(19.5f)
                )
            }
        }
    }

    fun prepareCubroidView(container: _ConstraintLayout) {
        val cubroidView = container.customView<CubroidView> {
            id = R.id.cubroidView

        }
        container.apply {
            applyConstraintSet {
                cubroidView {
                    // Tied on all four sides, the view sits below navigationBar, inset 72.5dp from
                    // the left and ending 183.5dp above the bottom, which leaves room for the
                    // pager that preparePage adds under it.
                    connect(
                        LEFT to LEFT of PARENT_ID margin dip(72.5f),
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to BOTTOM of navigationBar,
                        BOTTOM to BOTTOM of PARENT_ID margin dip(183.5f)
                    )
                }
            }
        }
    }

    /**
     * Returns early, adding nothing, when R.id.cubroidView is absent or is not a CubroidView, so
     * prepareCubroidView must run first.
     */
    fun preparePage(container: _ConstraintLayout) {
        //getting cubroid view
        val cubroidView = container.findViewById<View>(R.id.cubroidView) as? CubroidView ?: return

        val viewPager: SSViewPager = container.customView {
            id = R.id.viewPager
        }
        // A width and height of 0 mean match-constraint; they are set before applyConstraintSet
        // because that call copies the children's current layout params, so the pager stretches
        // full width from the CubroidView's bottom to the parent's bottom.
        viewPager.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        container.applyConstraintSet {
            viewPager {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to BOTTOM of cubroidView,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
    }


    fun prepareNavigationBar(owner: MainActivity) {
        // navigationBar must already contain a view with id kTitleView; find fails if it is
        // missing.
        owner.titleView = navigationBar.find<TextView>(kTitleView)

        val qnaButton = navigationBar.ankoView({ ctx ->
            FlatButton(R.string.btn_faq.locale,
                13f,
                Color.parseColor("#3c4146"),
                util.typefaceRegular,
                ctx)
        }, theme = 0) {
            // 22.5dp is half the 45dp height, so both ends of the button are fully rounded.
            setCornerRadius(dip(22.5f))
            layoutParams =
                ConstraintLayout.LayoutParams(dip(75), dip(45))

            // Each tap calls sound.toggle() before opening QnaActivity.
            onClick {
                sound.toggle()
                owner.startActivity(QnaActivity::class.java, false)
            }
        }

        navigationBar.applyConstraintSet {
            qnaButton {
                // Tying top and bottom to the parent centres the button vertically; it sits 17dp
                // in from the right edge.
                connect(
                    RIGHT to RIGHT of PARENT_ID margin navigationBar.dip(17),
                    TOP to TOP of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
    }
}
