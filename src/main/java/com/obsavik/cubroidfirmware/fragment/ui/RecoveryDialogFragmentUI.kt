package com.obsavik.cubroidfirmware.fragment.ui

import android.view.View
import android.widget.ImageView
import android.widget.Space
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
            lateinit var iv: View
            imageView {
                // The constraint set finds views by id, so every constrained view needs one.
                id = View.generateViewId()
                setBackgroundResource(R.drawable.img_otamode_bg2)
                iv = this
            }.lparams(dip(300), dip(235))

            lateinit var dialogViewPager: SSViewPager
            dialogViewPager = customView<SSViewPager> {
                id = R.id.dialogViewPager
            }.lparams(width = 0, height = 0)

            lateinit var sp: Space
            sp = space { id = View.generateViewId() }

            lateinit var btnClose: ImageView
            btnClose = imageView {
                id = View.generateViewId()
                onClick {
                    // Closing is left to the owning fragment.
                    owner.handleClose()
                }
                setImageResource(R.drawable.img_otamode_btn_close)
            }

            applyConstraintSet {
                iv {
                    // Pinning opposite sides to the parent centres the fixed 300x235dp background
                    // in both axes.
                    connect(
                        Side.LEFT to Side.LEFT of ConstraintSet.PARENT_ID,
                        Side.RIGHT to Side.RIGHT of ConstraintSet.PARENT_ID,
                        Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
                        Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID
                    )
                }

                dialogViewPager {
                    connect(
                        Side.LEFT to Side.LEFT of iv,
                        Side.RIGHT to Side.RIGHT of iv,
                        Side.TOP to Side.TOP of iv,
                        Side.BOTTOM to Side.BOTTOM of iv
                    )
                }

                // Anchor placed just outside the top-right corner of the background
                sp {
                    connect(
                        Side.LEFT to Side.RIGHT of iv margin dip(12.5f),
                        Side.BOTTOM to Side.TOP of iv margin dip(12.5f)
                    )
                }

                // The button's right edge meets the anchor's left and its top meets the anchor's
                // bottom. This puts its top-right corner 12.5dp right of and 12.5dp above the
                // background's corner, so the button overhangs it.
                btnClose {
                    connect(
                        Side.RIGHT to Side.LEFT of sp,
                        Side.TOP to Side.BOTTOM of sp
                    )
                }
            }
        }
    }
}
