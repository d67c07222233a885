/*
 * A MaterialButton that keeps its enabled-state colors in two private fields and switches to fixed
 * gray colors when it is disabled. The secondary constructor sets the text, font, a scaled size,
 * centered gravity and the colors, and records those colors as it goes. setEnabled(true) reads the
 * fields back, so colors changed any other way than through the constructor or setTextColorAll are
 * lost the next time the button is enabled.
 */
package com.obsavik.cubroidfirmware.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class FlatButton(context: Context) : MaterialButton(context) {

    /**
     * These are the colors setEnabled(true) restores; they stay white until the constructor or
     * setTextColorAll replaces them.
     */
    private var mTextColor: Int = Color.WHITE
    private var mBackgroundColor: Int = Color.WHITE

    // 활성/비활성일 때 다른 색으로 나타낸다
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (enabled) {
            textColor = mTextColor
            backgroundColor = mBackgroundColor
        } else if (!enabled) {
            textColor = Color.parseColor("#b4b8be")
            backgroundColor = Color.parseColor("#7e8288")
        }
    }

    // 활성 상태에서 사용할 글자색도 함께 저장한다.
    fun setTextColorAll(color: Int) {
        this.textColor = color;
        this.mTextColor = color
    }

    constructor(text: String, textSize: Float, backgroundColor: Int, typeface: Typeface, context: Context)
            :this(context) {
        id = generateViewId()

        // AllCaps가 되는 것을 방지한다.
        isAllCaps = false

        // 기본 여백을 제거한다.
        setPadding(0, 0, 0, 0)

        this.text = text
        this.typeface = typeface

        // 글자 크기를 1.375배로 보정한다.
        this.textSize = textSize * 1.375f

        // 활성 상태에서 사용할 배경색도 함께 저장한다.
        this.backgroundColor = backgroundColor
        mBackgroundColor = backgroundColor

        // This runs after mBackgroundColor is stored, so both saved colors are set and the text
        // always starts white.
        setTextColorAll(Color.WHITE)

        gravity = Gravity.CENTER
    }
}
