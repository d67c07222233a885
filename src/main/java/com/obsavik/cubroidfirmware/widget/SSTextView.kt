/*
 * Builds a list row in a constraint layout: a bullet image, white wrapping text and, if
 * hasCheckBox is true, a checkbox button on the right. Init creates the children before
 * constraining them, and places the bullet relative to the text's top. isSelected passes through
 * to the checkbox and textSize to the text.
 */
package com.obsavik.cubroidfirmware.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import kotlin.properties.Delegates
import kotlin.reflect.KProperty
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SSTextView(val text: String, val drawableMargin: Int, val hasCheckBox: Boolean, context: Context): _ConstraintLayout(context) {
    /**
     * Setting this forwards the size to the inner text. The initial 0f does not fire the callback,
     * so the text keeps the 13f from init until this is assigned.
     */
    var textSize by Delegates.observable(0f) { _: KProperty<*>, _: Float, newValue: Float ->
        textView.textSize = newValue
    }

    private lateinit var textView: TextView

    /**
     * Set only during init, and only when hasCheckBox is true.
     */
    var checkBox: SSButton? = null
        private set

    /**
     * Reports the checkbox's selection instead of this layout's own selected flag, so a row
     * without a checkbox always returns false.
     */
    override fun isSelected(): Boolean {
        return checkBox?.isSelected ?: false
    }

    init {
        // With a checkbox, the text starts 9dp below the parent top and the bullet 6dp below the
        // text, so 15dp in all. Without one, these are 0dp and 6dp.
        val checkBoxMargin = if (hasCheckBox) dip(9) else 0
        val img = if (hasCheckBox) R.drawable.img_checklist_bullet else R.drawable.img_numbering_bullet
        val listImageView = imageView {
            id = generateViewId()
            imageResource = img

        }

        // A width of 0 lets the constraints stretch the text from the bullet to its right anchor.
        textView = textView(text) {
            id = generateViewId()
            gravity = Gravity.START
            textSize = 13f
            textColor = Color.WHITE
        }.lparams(width = 0, height = wrapContent)

        if (hasCheckBox) {
            checkBox = ssButton("img_checkbox") {
                id = generateViewId()
            }
        }

        applyConstraintSet {
            listImageView {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        TOP to TOP of textView margin dip(6)
                )
            }

            textView {
                connect(
                        LEFT to RIGHT of listImageView margin drawableMargin,
                        TOP to TOP of PARENT_ID margin checkBoxMargin
                )

                // Copied to a local so the mutable property can be smart-cast to non-null.
                val checkBox = checkBox
                if (checkBox != null) {
                    connect(
                            RIGHT to LEFT of checkBox
                    )
                } else {
                    connect(
                            RIGHT to RIGHT of PARENT_ID
                    )
                }
            }

            checkBox?.let {
                it {
                    connect(
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID
                    )
                }
            }
        }
    }
}
