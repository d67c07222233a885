/*
 * Builds the splash screen as one constraint layout with a fixed dark background colour and a
 * single logo image centred in it. Unlike QnaActivityUI, it implements AnkoComponent directly, so
 * it has no base component and no navigation bar.
 */
package com.obsavik.cubroidfirmware.activity.ui

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.SplashActivity
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.imageView

class SplashActivityUI : AnkoComponent<SplashActivity> {
    override fun createView(ui: AnkoContext<SplashActivity>): ConstraintLayout {
        val layout = ui.constraintLayout {
            setBackgroundColor(Color.parseColor("#4c515a"))

            val logo = imageView {
                // The constraint set can only address the logo through an id, so one is generated
                // before the constraints are applied.
                id = View.generateViewId()

                setImageResource(R.drawable.img_splash_logo)
            }


            // The constraint set is applied inside the builder after the logo is added. Opposing
            // connections to all four parent edges pull equally, so the logo stays centred both
            // horizontally and vertically.
            applyConstraintSet {
                logo {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }

        return layout
    }

}
