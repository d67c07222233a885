/*
 * Builds the recovery dialog's view tree in code: a fixed-size background image centered in a
 * ConstraintLayout, a view pager stretched over that image, and a close button pinned near the
 * image's top-right corner. Only the pager gets a resource id, R.id.dialogViewPager; the other
 * children get generated ids used by the constraints below. Close taps are forwarded to the owning
 * fragment's handleClose.
 */
package com.obsavik.cubroidfirmware.fragment.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.fragment.RecoveryDialogFragment
import com.obsavik.cubroidfirmware.widget.SSViewPager
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class RecoveryDialogFragmentUI : AnkoComponent<RecoveryDialogFragment> {

    override fun createView(ui: AnkoContext<RecoveryDialogFragment>): ConstraintLayout = with(ui) {
        constraintLayout {
            val backgroundView = imageView {
                // ConstraintSet connections refer to views by id, so every constrained child needs
                // a unique id.
                id = View.generateViewId()
                setBackgroundResource(R.drawable.img_otamode_bg2)
            }.lparams(dip(300), dip(235))

            val dialogViewPager = customView<SSViewPager> {
                id = R.id.dialogViewPager
            }.lparams(width = 0, height = 0)

            val anchor = space { id = View.generateViewId() }

            val btnClose = imageView {
                id = View.generateViewId()
                // This click listener is coroutine-based, and owner is the fragment this UI was
                // created for.
                onClick {
                    owner.handleClose()
                }
                setImageResource(R.drawable.img_otamode_btn_close)
            }

            applyConstraintSet {
                backgroundView {
                    // Tying all four edges to the parent centers the 300x235dp image in the
                    // layout.
                    connect(
                        Side.LEFT to Side.LEFT of ConstraintSet.PARENT_ID,
                        Side.RIGHT to Side.RIGHT of ConstraintSet.PARENT_ID,
                        Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
                        Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID
                    )
                }

                dialogViewPager {
                    connect(
                        Side.LEFT to Side.LEFT of backgroundView,
                        Side.RIGHT to Side.RIGHT of backgroundView,
                        Side.TOP to Side.TOP of backgroundView,
                        Side.BOTTOM to Side.BOTTOM of backgroundView
                    )
                }

                // Anchor placed just outside the top-right corner of the background
                anchor {
                    connect(
                        Side.LEFT to Side.RIGHT of backgroundView margin dip(12.5f),
                        Side.BOTTOM to Side.TOP of backgroundView margin dip(12.5f)
                    )
                }

                btnClose {
                    // The button's right edge meets the anchor's left and its top meets the
                    // anchor's bottom, so the button extends down and left from the anchor and
                    // overlaps the background's corner.
                    connect(
                        Side.RIGHT to Side.LEFT of anchor,
                        Side.TOP to Side.BOTTOM of anchor
                    )
                }
            }
        }
    }
}
