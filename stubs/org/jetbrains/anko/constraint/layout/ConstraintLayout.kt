/*
 * Stand-in for Anko's ConstraintLayout DSL (org.jetbrains.anko.constraint.layout): the layout
 * builder, lparams, and applyConstraintSet with its "LEFT to LEFT of view margin n" connections.
 */
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: ConstraintLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = ConstraintLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit): ConstraintLayout =
        ankoView({ _ConstraintLayout(it) }, 0, init)

/** Connects the children as init says, keeping the constraints they already have. */
fun ConstraintLayout.applyConstraintSet(init: ConstraintSetBuilder.() -> Unit): ConstraintSet {
    val builder = ConstraintSetBuilder()
    builder.clone(this)
    builder.init()
    builder.applyTo(this)
    return builder
}

class ConstraintSetBuilder : ConstraintSet() {

    /**
     * Only the four edges exist in this stub; Anko's Side also has BASELINE, START and END.
     */
    enum class Side(val value: Int) {
        LEFT(ConstraintSet.LEFT),
        RIGHT(ConstraintSet.RIGHT),
        TOP(ConstraintSet.TOP),
        BOTTOM(ConstraintSet.BOTTOM)
    }

    class Connection(val sides: Pair<Side, Side>, val targetId: Int, val margin: Int = 0)

    inner class ViewConstraintBuilder(private val viewId: Int) {
        fun connect(vararg connections: Connection) {
            for (c in connections) {
                this@ConstraintSetBuilder.connect(viewId, c.sides.first.value, c.targetId, c.sides.second.value, c.margin)
            }
        }
    }

    operator fun View.invoke(init: ViewConstraintBuilder.() -> Unit) = ViewConstraintBuilder(id).init()

    infix fun Pair<Side, Side>.of(targetId: Int) = Connection(this, targetId)
    infix fun Pair<Side, Side>.of(target: View) = Connection(this, target.id)
    infix fun Connection.margin(value: Int) = Connection(sides, targetId, value)
}
