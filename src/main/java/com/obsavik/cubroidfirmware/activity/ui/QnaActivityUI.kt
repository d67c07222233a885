/*
 * Builds the Q&A screen on the layout that BaseComponent supplies. It adds a close button to the
 * inherited navigationBar, then a JavaScript-enabled web view that fills the space below the bar
 * and loads a fixed remote page. createView calls prepareNavigationBar before it constrains the
 * web view, and the web view's top edge is tied to navigationBar's bottom.
 */
package com.obsavik.cubroidfirmware.activity.ui

import android.view.View
import android.webkit.WebChromeClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.QnaActivity
import com.obsavik.cubroidfirmware.base.BaseComponent
import com.obsavik.cubroidfirmware.base.Title
import com.obsavik.cubroidfirmware.library.sound
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.webView

class QnaActivityUI : BaseComponent<QnaActivity>(Title.QNA) {
    override fun createView(ui: AnkoContext<QnaActivity>): _ConstraintLayout {
        // The cast assumes the base createView returns a _ConstraintLayout; any other root type
        // throws ClassCastException here.
        val layout = super.createView(ui) as _ConstraintLayout

        prepareNavigationBar(ui.owner)

        val webView = layout.webView {
            // The constraint set below finds views by id, so each constrained view needs a
            // generated id.
            id = View.generateViewId()

            setBackgroundColor(resources.getColor(R.color.colorDefault, null))
            webChromeClient = WebChromeClient()
            settings.javaScriptEnabled = true


            loadUrl("https://vendor.example/manager_faq.html")
        }.also {
            // A size of 0 by 0 means match-constraints, so the four connections below set the
            // size: full width, from the bar's bottom down to the parent's bottom.
            it.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        }

        layout.applyConstraintSet {
            webView {
                connect(
                    LEFT to LEFT of PARENT_ID,
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to BOTTOM of navigationBar,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }

        return layout
    }

    fun prepareNavigationBar(owner: QnaActivity) {

        // The button is a child of navigationBar, so its constraints refer to the bar and not to
        // the root layout.
        val btnClose = navigationBar.imageView {
            id = View.generateViewId()

            onClick {
                sound.toggle()
                owner.finish()
            }

            setImageResource(R.drawable.img_top_btn_close)
        }

        navigationBar.applyConstraintSet {
            // Top and bottom are both tied to the bar, which centres the button vertically, and it
            // sits 17dp in from the bar's right edge.
            btnClose {
                connect(
                    RIGHT to RIGHT of PARENT_ID margin navigationBar.context.dip(17),
                    TOP to TOP of PARENT_ID,
                    BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }
    }
}
