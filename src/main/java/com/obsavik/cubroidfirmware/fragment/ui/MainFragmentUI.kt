/*
 * Builds the main fragment's screen in code with Anko: a status label above a progress bar, update
 * and group buttons side by side below it, and a small recovery button in the bottom-left corner.
 * Each button's click is forwarded to the matching handler on the owning MainFragment. All views
 * are created first and positioned afterwards in one constraint set, so every constraint can refer
 * to views that already exist.
 */
package com.obsavik.cubroidfirmware.fragment.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.fragment.MainFragment
import com.obsavik.cubroidfirmware.library.util
import com.obsavik.cubroidfirmware.widget.FlatButton
import com.obsavik.cubroidfirmware.widget.SSProgressBar
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.wrapContent

class MainFragmentUI : AnkoComponent<MainFragment>
{
	override fun createView(ui: AnkoContext<MainFragment>): ConstraintLayout = with(ui) {
		constraintLayout {
			val textView = textView {
				id = R.id.labelStatus
				textColor = Color.WHITE
				textSize = 15f
				gravity = Gravity.CENTER
			}
			val btnRecovery = ankoView({ FlatButton(R.string.btn_recovery.locale, 6f, Color.parseColor("#3c4146"), util.typefaceLight, it) }, theme = 0) {
				id = R.id.btn_recovery
				cornerRadius = dip(32.25f)
				textColor = Color.parseColor("#abafb6")
				// owner is the MainFragment passed in through the AnkoContext.
				onClick { owner.handleRecovery() }
			}.lparams(dip(52.5f), dip(64.5f))
			val progressBar = customView<SSProgressBar> {
				id = R.id.progressbar
			}.lparams(dip(314), wrapContent)
			
			val btnUpdate = ankoView({ FlatButton(R.string.btn_update.locale, 9f, util.COLOR_RED, util.typefaceRegular, it) }, theme = 0) {
				id = R.id.btn_update
				cornerRadius = dip(23.5f)
				onClick { owner.handleUpdate() }
			}.lparams(dip(165), dip(47))
			
			val btnGroup = ankoView({ FlatButton(R.string.btn_group.locale, 9f, util.COLOR_SKYBLUE, util.typefaceRegular, it) }, theme = 0) {
				id = R.id.btnGroup
				cornerRadius = dip(23.5f)
				onClick { owner.handleGroup() }
			}.lparams(dip(165), dip(47))
			
			// centre anchor that splits the update and group buttons
			val space = space {
				// Constraint sets address views by id, so the space needs one before it can be
				// connected or used as an anchor.
				id = View.generateViewId()
			}
			
			applyConstraintSet {
				// With only left and right edges tied to the parent, the space is centred
				// horizontally.
				space {
					connect(
						Side.LEFT to Side.LEFT of PARENT_ID,
						Side.RIGHT to Side.RIGHT of PARENT_ID
					)
				}
				
				// Top tied to the parent and bottom to the progress bar's top, so the label sits
				// centred in the 65 dp band above the bar.
				textView {
					connect(
						Side.LEFT to Side.LEFT of PARENT_ID,
						Side.RIGHT to Side.RIGHT of PARENT_ID,
						Side.TOP to Side.TOP of PARENT_ID,
						Side.BOTTOM to Side.TOP of progressBar
					)
				}
				
				// Both sides are pulled to the parent, so the 314 dp bar centres in the width left
				// after the 60 dp left margin.
				progressBar {
					connect(
						Side.LEFT to Side.LEFT of PARENT_ID margin dip(60),
						Side.RIGHT to Side.RIGHT of PARENT_ID,
						Side.TOP to Side.TOP of PARENT_ID margin dip(65)
					)
				}
				
				// The update button ends 6.25 dp left of the space and the group button starts
				// 6.25 dp right of it, giving at least a 12.5 dp gap centred on screen.
				btnUpdate {
					connect(
						Side.RIGHT to Side.LEFT of space margin dip(6.25f),
						Side.TOP to Side.BOTTOM of progressBar margin dip(19.5f)
					)
				}
				
				// Sharing btnUpdate's top, and the same 47 dp height, keeps both buttons on one
				// row.
				btnGroup {
					connect(
						Side.LEFT to Side.RIGHT of space margin dip(6.25f),
						Side.TOP to Side.TOP of btnUpdate
					)
				}
				
				// The recovery button is pinned 15 dp from the left and 9 dp above the bottom,
				// independent of the other views.
				btnRecovery {
					connect(
						Side.LEFT to Side.LEFT of PARENT_ID margin dip(15),
						Side.BOTTOM to Side.BOTTOM of PARENT_ID margin dip(9)
					)
				}
			}
		}
	}
}
