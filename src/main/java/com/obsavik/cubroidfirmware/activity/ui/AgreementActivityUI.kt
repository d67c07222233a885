/*
 * Builds the agreement screen with the Anko DSL inside the constraint layout returned by the base
 * component, placing a fixed-size content block below its navigation bar. The block holds a red
 * rounded title strip at the top, three checkbox text rows stacked under it and an OK button at
 * the bottom that starts MainActivity. Each row is appended to the owning activity's checkBoxs
 * list, which the stacking code reads while building. Each checkbox tap flips its row's selection
 * and calls the activity's reloadButton.
 */
package com.obsavik.cubroidfirmware.activity.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.AgreementActivity
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.base.BaseComponent
import com.obsavik.cubroidfirmware.base.Title
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.extension.setCornerRadius
import com.obsavik.cubroidfirmware.extension.setRegularFont
import com.obsavik.cubroidfirmware.library.sound
import com.obsavik.cubroidfirmware.library.util
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSTextView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class AgreementActivityUI: BaseComponent<AgreementActivity>(Title.AGREEMENT) {

    /**
     * The cast only holds if the base createView returns a _ConstraintLayout; navigationBar, used
     * at the end, belongs to that base layout.
     */
    override fun createView(ui: AnkoContext<AgreementActivity>): _ConstraintLayout = (super.createView(ui) as _ConstraintLayout).apply {
        val contents = constraintLayout {
            id = View.generateViewId()

            val subTitleView = constraintLayout {
                id = View.generateViewId()
                // Paints a red background with 6.5dp rounded corners behind the centred title
                // text.
                setCornerRadius(util.COLOR_RED, dip(6.5f))

                val textView = textView(R.string.agreement_title.locale) {
                    id = View.generateViewId()

                    setRegularFont(9f, Color.WHITE)
                    gravity = Gravity.CENTER
                    setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.img_checklist_icon, null), null, null, null)
                }
                applyConstraintSet {
                    textView {
                        connect(
                                LEFT to LEFT of PARENT_ID,
                                RIGHT to RIGHT of PARENT_ID,
                                TOP to TOP of PARENT_ID,
                                BOTTOM to BOTTOM of PARENT_ID
                        )
                    }
                }
            }.lparams(dip(290), dip(35))

            val btnOk = ankoView({ FlatButton(R.string.btn_ok.locale, 11f, util.COLOR_SKYBLUE, util.typefaceRegular, it) }, theme = 0) {
                id = R.id.btnOk
                // The button starts disabled, so tapping it does nothing until something
                // re-enables it.
                isEnabled = false
                onClick {
                    sound.toggle()
                    ui.owner.startActivity(MainActivity::class.java, true)
                }
            }.lparams(wrapContent, dip(47))

            applyConstraintSet {
                subTitleView {
                    connect(
                            TOP to TOP of PARENT_ID,
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID
                    )
                }
                btnOk {
                    connect(
                            BOTTOM to BOTTOM of PARENT_ID,
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID
                    )
                }
            }

            val strs = arrayOf(
                    R.string.text_agreement1.locale,
                    R.string.text_agreement2.locale,
                    R.string.text_agreement3.locale
            )
            for(str in strs) {
                val textView = ankoView({ SSTextView(str, dip(9), true, it) }, theme = 0) {
                    id = View.generateViewId()
                    // The handler is attached only when the row exposes a non-null checkBox;
                    // otherwise the row cannot be toggled.
                    checkBox?.onClick {
                        sound.toggle()
                        // This flips the selected state of the row view itself, not just the
                        // checkbox, before the activity recomputes the button.
                        isSelected = !isSelected
                        ui.owner.reloadButton()
                    }
                }.lparams(0, wrapContent)
                applyConstraintSet {
                    textView {
                        connect(
                                LEFT to LEFT of PARENT_ID,
                                RIGHT to RIGHT of PARENT_ID
                        )

                        // Each item goes below the previous one; the first one goes below the title
                        val lastTextView = ui.owner.checkBoxs.lastOrNull()
                        // The first row is placed only if checkBoxs is empty when the loop starts;
                        // any leftover entries would anchor it to an old view.
                        if (lastTextView != null) {
                            // Rows are spaced by a fixed 46.5dp between their tops: the second row
                            // sits 46.5dp below the first row's top and the third 93dp below it.
                            connect(TOP to TOP of lastTextView margin dip(46.5f))
                        } else {
                            connect(TOP to BOTTOM of subTitleView margin dip(17))
                        }
                    }
                }
                // Added after the constraints, so lastOrNull above sees the previous row rather
                // than this one.
                ui.owner.checkBoxs.add(textView)
            }
        }.lparams(dip(426.5f), dip(237))
        // The 426.5dp-by-237dp block is centred horizontally and vertically in the space between
        // the navigation bar and 11dp above the parent's bottom edge.
        applyConstraintSet {
            contents {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to BOTTOM of navigationBar,
                        BOTTOM to BOTTOM of PARENT_ID margin dip(11)
                )
            }
        }
    }

}
