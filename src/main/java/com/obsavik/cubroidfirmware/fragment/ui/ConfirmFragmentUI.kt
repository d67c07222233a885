/*
 * Builds the confirmation screen in code with Anko: a centered message, an image with a small
 * white caption laid over its lower part, and two rounded buttons side by side beneath the image.
 * Taps on the buttons are forwarded to the owning fragment's handleYes and handleNo. The companion
 * IDs are public so other code can find the message, image and caption views by id.
 */
package com.obsavik.cubroidfirmware.fragment.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.extension.setRegularFont
import com.obsavik.cubroidfirmware.fragment.ConfirmFragment
import com.obsavik.cubroidfirmware.library.util
import com.obsavik.cubroidfirmware.widget.FlatButton
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class ConfirmFragmentUI : AnkoComponent<ConfirmFragment> {
    companion object {
        /**
         * Generated once, when the companion is first initialized, so every instance of this UI
         * shares the same three IDs.
         */
        val kTextView = View.generateViewId()
        val kImageView = View.generateViewId()
        val kNameView = View.generateViewId()
    }

    override fun createView(ui: AnkoContext<ConfirmFragment>): ConstraintLayout = with(ui) {
        constraintLayout {
            val messageView = textView {
                id = kTextView
                textSize = 17f
                textColor = Color.parseColor("#4c515a")
                gravity = Gravity.CENTER
            }
            val imageView = imageView {
                id = kImageView
            }
            // The corner radius of 23.5dp is half of the 47dp height set below, which gives the
            // button fully rounded ends.
            val btnYes = FlatButton(R.string.btn_yes.locale, 11f, Color.parseColor("#4c515a"), util.typefaceRegular, context).apply {
                setCornerRadius(context.dip(23.5f))
                onClick { ui.owner.handleYes() }
            }.also { addView(it) }
            // The layout params are set after addView, so they replace whatever params the parent
            // gave the button when it was added.
            btnYes.layoutParams = ConstraintLayout.LayoutParams(context.dip(105), context.dip(47))
            val btnNo = FlatButton(R.string.btn_no.locale, 11f, Color.parseColor("#838891"), util.typefaceRegular, context).apply {
                setCornerRadius(context.dip(23.5f))
                onClick { ui.owner.handleNo() }
            }.also { addView(it) }
            btnNo.layoutParams = ConstraintLayout.LayoutParams(context.dip(105), context.dip(47))
            // An invisible anchor placed just below the image. Both buttons are positioned from
            // its left edge, so the pair stays grouped around it.
            val spaceView = space { id = View.generateViewId() }
            val nameView = textView {
                id = kNameView
                setRegularFont(6f, Color.WHITE)
            }
            applyConstraintSet {
                // The message's top goes to the parent's top and its bottom to the image's top
                // with a 5dp gap, which centers it in the space above the image.
                messageView {
                    connect(
                            Side.LEFT to Side.LEFT of PARENT_ID,
                            Side.RIGHT to Side.RIGHT of PARENT_ID,
                            Side.TOP to Side.TOP of PARENT_ID,
                            Side.BOTTOM to Side.TOP of imageView margin context.dip(5)
                    )
                }
                // Pinned to both parent edges, so the image is centered vertically. The 4dp bottom
                // margin moves its center up by about 2dp.
                imageView {
                    connect(
                            Side.LEFT to Side.LEFT of PARENT_ID,
                            Side.RIGHT to Side.RIGHT of PARENT_ID,
                            Side.TOP to Side.TOP of PARENT_ID,
                            Side.BOTTOM to Side.BOTTOM of PARENT_ID margin context.dip(4)
                    )
                }
                // The caption is bounded by the image. With a 69.5dp top margin and a 3.5dp bottom
                // margin it sits in a band near the image's bottom, centered across the image's
                // width.
                nameView {
                    connect(
                            Side.LEFT to Side.LEFT of imageView,
                            Side.RIGHT to Side.RIGHT of imageView,
                            Side.TOP to Side.TOP of imageView margin context.dip(69.5f),
                            Side.BOTTOM to Side.BOTTOM of imageView margin context.dip(3.5f)
                    )
                }
                // There is no bottom constraint, so the anchor sits 14dp below the image.
                spaceView {
                    connect(
                            Side.LEFT to Side.LEFT of PARENT_ID,
                            Side.RIGHT to Side.RIGHT of PARENT_ID,
                            Side.TOP to Side.BOTTOM of imageView margin context.dip(14)
                    )
                }
                // The right edge of Yes is 16.5dp left of the anchor's left edge. The left edge of
                // No, set below, is 16.5dp right of it, which leaves a 33dp gap between the
                // buttons. Both align their tops with the anchor.
                btnYes {
                    connect(
                            Side.RIGHT to Side.LEFT of spaceView margin context.dip(16.5f),
                            Side.TOP to Side.TOP of spaceView
                    )
                }
                btnNo {
                    connect(
                            Side.LEFT to Side.LEFT of spaceView margin context.dip(16.5f),
                            Side.TOP to Side.TOP of spaceView
                    )
                }
            }
        }
    }
}
