/*
 * Builds the group-number entry screen for GroupFragment with Anko: a numeric edit field, an icon
 * to its left, an OK button to its right and two hint lines below, all placed by one constraint
 * set. The edit field tidies its own text whenever it loses focus: leading zeros are dropped,
 * values above 9999 are capped, and anything that does not parse becomes "0". Both the keyboard
 * Done action and the OK button clear focus, so that tidy-up runs before anything else. OK then
 * hides the keyboard and calls handleOk on the owning fragment.
 */
package com.obsavik.cubroidfirmware.fragment.ui

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.base.BaseActivity
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.fragment.GroupFragment
import com.obsavik.cubroidfirmware.library.util
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSTextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class GroupFragmentUI : AnkoComponent<GroupFragment> {

    override fun createView(ui: AnkoContext<GroupFragment>) = with(ui) {
        constraintLayout {
            // Lets the layout itself hold focus in touch mode, giving clearFocus on the edit field
            // somewhere for focus to go.
            isFocusableInTouchMode = true
            val editGroup = editText {
                id = R.id.editTextGroup
                setBackgroundResource(R.drawable.img_block_number_input)
                setPadding(0, 0, 0, 0)
                inputType = InputType.TYPE_CLASS_NUMBER
                textColor = Color.parseColor("#4c515a")
                textSize = 25f
                maxLines = 1
                gravity = Gravity.CENTER
                imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
                isCursorVisible = false
                // Done only clears focus; the focus listener below does the actual normalizing.
                onEditorAction { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        this@editText.clearFocus()
                    }
                }
                setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        // On gaining focus, a lone "0" is emptied so the user can type over it;
                        // any other value is kept as it is.
                        if (this@editText.text.toString() == "0") {
                            this@editText.setText("")
                        }
                    } else {
                        // Strip leading zeros and clamp the group number
                        var text = this@editText.text.toString()
                        // Single-character text is skipped, so "0" stays "0". The loop removes one
                        // leading "0" for each zero at the start and stops at the first non-zero
                        // digit. For example, "0070" becomes "70", and "000" becomes "", which
                        // then fails to parse and is reset to "0".
                        if (text.length > 1) {
                            var trimmed = text
                            for (i in 0 until text.length) {
                                if (text[i] == '0') {
                                    trimmed = trimmed.removePrefix("0")
                                }else break
                            }
                            text = trimmed
                        }
                        // Empty text gives null here, as does a digit string too large for an Int,
                        // and both end up as "0". A parsable value such as 12345 is capped, giving
                        // "9999".
                        if (text.toIntOrNull() != null) {
                            var code = text.toInt()
                            val maxCode = 9999
                            if (code > maxCode) {
                                code = maxCode
                            }
                            this@editText.setText(code.toString())
                        } else {
                            this@editText.setText("0")
                        }
                        // WM_HIDE_UI with argument 0 is sent only when the host activity is a
                        // BaseActivity; otherwise nothing is sent.
                        val activity = ui.owner.activity
                        (activity as? BaseActivity)?.sendMessage(BaseActivity.WM_HIDE_UI, 0)
                    }
                }
            }
            val imageCheck = imageView {
                id = View.generateViewId()
                setImageResource(R.drawable.img_block_number)
            }
            val btnOk = ankoView({ FlatButton(R.string.btn_ok.locale, 15f, util.COLOR_SKYBLUE, util.typefaceRegular, it) }, theme = 0) {
                id = R.id.btnOk
                cornerRadius = dip(12)
                onClick {
                    // Clearing focus first runs the focus listener, so the field text is
                    // normalized before handleOk is called.
                    editGroup.clearFocus()
                    val activity = ui.owner.activity
                    // When the fragment has no activity the keyboard step is skipped, but handleOk
                    // still runs.
                    activity?.let {
                        val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(editGroup.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    ui.owner.handleOk()
                }
            }.lparams(dip(66), dip(64.5f)) {}
            // A width of 0 lets the constraints set the size, so each hint stretches from the
            // icon's right edge to the button's right edge, less margins.
            val txtViewHint1 = ankoView({ SSTextView(R.string.text_group_hint1.locale, dip(6.5f), false, it) }, theme = 0) {
                id = View.generateViewId()
                textSize = 12f
            }.lparams(width = 0, height = wrapContent)
            val txtViewHint2 = ankoView({ SSTextView(R.string.text_group_hint2.locale, dip(6.5f), false, it) }, theme = 0) {
                id = View.generateViewId()
                textSize = 12f
            }.lparams(width = 0, height = wrapContent)

            // The edit field is centred horizontally at the top, and the icon and button hang off
            // its left and right sides. The hints stack below it, so each view needs an id set
            // before this block.
            applyConstraintSet {
                editGroup {
                    connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID margin dip(16)
                    )
                }

                imageCheck {
                    connect(
                            RIGHT to LEFT of editGroup margin dip(8.5f),
                            TOP to TOP of editGroup,
                    )
                }

                // Tying both the top and bottom to the edit field centres the button vertically
                // against it.
                btnOk {
                    connect(
                            LEFT to RIGHT of editGroup margin dip(13),
                            TOP to TOP of editGroup,
                            BOTTOM to BOTTOM of editGroup,
                    )
                }

                txtViewHint1 {
                    connect(
                            LEFT to RIGHT of imageCheck margin dip(13.5f),
                            RIGHT to RIGHT of btnOk margin dip(16),
                            TOP to BOTTOM of editGroup margin dip(11),
                    )
                }

                txtViewHint2 {
                    connect(
                            LEFT to RIGHT of imageCheck margin dip(13.5f),
                            RIGHT to RIGHT of btnOk margin dip(16),
                            TOP to BOTTOM of txtViewHint1 margin dip(6),
                    )
                }
            }
        }
    }
}
