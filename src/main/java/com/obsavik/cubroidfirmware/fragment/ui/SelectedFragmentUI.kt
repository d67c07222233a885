/*
 * Builds the selected-fragment screen with Anko: a centered recovery notice above a list inside a
 * ConstraintLayout. A constraint set then places both views relative to the parent and to each
 * other.
 */
package com.obsavik.cubroidfirmware.fragment.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.fragment.SelectedFragment
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.recyclerview.v7.recyclerView

class SelectedFragmentUI : AnkoComponent<SelectedFragment> {

    override fun createView(ui: AnkoContext<SelectedFragment>): ConstraintLayout = ui.run {
        constraintLayout {

            // MATCH_CONSTRAINT width takes its size from the left and right constraints below, so
            // the text spans the parent minus 10dp on each side.
            val textRecovery = textView {
                // ConstraintSet links views by id, so the text view needs one before the
                // connections are applied.
                id = View.generateViewId()

                gravity = Gravity.CENTER

                textSize = 10f
                textColor = Color.parseColor("#4c515a")
                text = R.string.text_recovery.locale
            }.lparams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = wrapContent)

            val recyclerView = recyclerView {
                // This fixed resource id, unlike the generated one above, can be looked up as
                // R.id.recyclerView.
                id = R.id.recyclerView
            }.lparams(width = wrapContent, height = wrapContent)

            applyConstraintSet {
                textRecovery {
                    // The top is tied to the parent and the bottom to the list, so the text is
                    // centered vertically in the band between 10dp and the list's top at 57.5dp.
                    connect(
                        LEFT to LEFT of PARENT_ID margin dip(10),
                        RIGHT to RIGHT of PARENT_ID margin dip(10),
                        TOP to TOP of PARENT_ID margin dip(10),
                        BOTTOM to TOP of recyclerView
                    )
                }
                recyclerView {
                    // With wrapContent width and both sides connected, the list is centered
                    // horizontally, and with no bottom constraint it grows downward from 57.5dp.
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID margin dip(57.5f)
                    )
                }
            }
        }
    }
}
