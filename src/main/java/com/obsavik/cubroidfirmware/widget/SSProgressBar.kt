/*
 * Builds a horizontal progress bar in code with Anko from three views: a background image, a fill
 * image pinned to its left edge, and a percentage label at the right. The constructor creates each
 * view with a generated ID so the constraint set can place the fill and the label relative to the
 * background and the parent. setValue sizes the fill from the background's measured width, so it
 * gives useful sizes only after layout has run.
 */
package com.obsavik.cubroidfirmware.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

@SuppressLint("SetTextI18n")
class SSProgressBar(context: Context) : _ConstraintLayout(context) {

    var textView: TextView
    var backgroundView: ImageView
    var pointView: ImageView

    init {
        textView = textView {
            id = View.generateViewId()
            textColor = Color.WHITE
            textSize = 20f

            includeFontPadding = false
            // With font padding off, the negative padding pulls the text box tighter around the
            // glyphs.
            setPadding(-dip(1), -dip(4), 0, -dip(3))
        }

        // Width 0 lets the constraints decide the width, and the 60dp right margin leaves room for
        // the label.
        backgroundView = imageView {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.img_back_progressbar)
        }.lparams(width = 0, height = wrapContent)

        // The fill has only a left constraint horizontally, so setValue must set its width.
        pointView = imageView {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.img_back_progressbar_value2)
        }.lparams(width = 0, height = wrapContent)

        applyConstraintSet {

            backgroundView {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID margin context.dip(60),
                    TOP to TOP of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }

            pointView {
                connect(
                    LEFT to LEFT of backgroundView margin context.dip(2),
                    TOP to TOP of backgroundView margin context.dip(2),
                    BOTTOM to BOTTOM of backgroundView margin context.dip(2)
                )
            }

            textView {
                connect(
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to TOP of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID margin context.dip(1)
                )
            }
        }

    }

    // Stretches the point bar to the given percentage of the background and shows it as text.
    fun setValue(value: Int) {
        val minimumSize = context.dip(17.5f)
        // Maps 0..100 onto the span from minimumSize to the background width minus the 2dp insets
        // on each side; at density 1, a width of 200 and a value of 50 give 17 + 179*50/100 = 106.
        val size = minimumSize + (backgroundView.width - context.dip(4) - minimumSize) * value / 100
        pointView.layoutParams.width = size
        // The layout params are changed in place, so a new layout pass has to be requested.
        pointView.requestLayout()
        textView.text = "%d%%".format(value)
    }
}
