/*
 * Builds one list cell in code with Anko: a ConstraintLayout holding a full-size image with a
 * white title text laid over it. The image and the text get the ids imageView and title_view, so
 * the adapter's ViewHolder can find them.
 */
package com.obsavik.cubroidfirmware.adapter.ui

import android.graphics.Color
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.setRegularFont

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout

class SelectedRecyclerAdapterUI : AnkoComponent<ViewGroup> {

    override fun createView(ui: AnkoContext<ViewGroup>): ConstraintLayout = with(ui) {
        constraintLayout {
            val imageView = imageView {
                id = R.id.imageView
            } .lparams(width = matchParent, height = matchParent)

            val titleView = textView {
                id = R.id.title_view
                setRegularFont(5f, Color.WHITE)
            }

            // The title spans the image's width and is pinned 51.75dp below the image's top and
            // 2.5dp above its bottom, so it sits over the lower part of the image; context.dip
            // converts these values to pixels for the screen density.
            applyConstraintSet {
                titleView {
                    connect(
                        LEFT to LEFT of imageView,
                        RIGHT to RIGHT of imageView,
                        TOP to TOP of imageView margin context.dip(51.75f),
                        BOTTOM to BOTTOM of imageView margin context.dip(2.5f)
                    )
                }
            }
        }
    }
}
