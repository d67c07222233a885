/*
 * An ImageView used as a button that shows one of six drawable ids, each found from a base
 * resource name plus a suffix. Changes to selection or enabled state, and a touch release or
 * cancel, all go through setDefaultImage, which chooses among four of the ids. A touch down shows
 * one of the two pressed ids instead. An id of zero or below is skipped, so the image already
 * shown stays in place.
 */
package com.obsavik.cubroidfirmware.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView
import com.obsavik.cubroidfirmware.extension.resourceId
import org.jetbrains.anko.sdk27.coroutines.onTouch

// Button 대신 ImageView를 사용하는 버튼
class SSButton(context: Context) : ImageView(context) {

    var normalId = 0
    var selectedId = 0
    var pressedId = 0
    var disableId = 0
    var selectedDisableId = 0
    var selectedPressedId = 0

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        setDefaultImage()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        setDefaultImage()
    }

    /**
     * When enabled and selected this picks selectedId; when disabled and selected it picks
     * selectedDisableId. The pressed ids are used only by the touch handler.
     */
    private fun setDefaultImage() {
        val imageId =
                if (isEnabled) {
                    if (isSelected) selectedId else normalId
                } else {
                    if (isSelected) selectedDisableId else disableId
                }

        if (imageId > 0) setImageResource(imageId)
    }

    constructor(resourceName: String, context: Context)
    : this(context) {
        // 눌려지지 않은 상태와 눌려진 상태를 설정한다
        // 같은 이름 _highlighted(눌려짐), _disabled(비활성화) 시리즈를 유추한다.
        normalId = resourceName.resourceId
        // For a base name btn, this looks up btn_selected, and the lines below add their own
        // suffix to the same base.
        selectedId = "${resourceName}_selected".resourceId
        pressedId = "${resourceName}_highlighted".resourceId
        disableId = "${resourceName}_disabled".resourceId
        selectedDisableId = "${resourceName}_selected_disabled".resourceId
        selectedPressedId = "${resourceName}_selected_highlighted".resourceId

        setImageResource(normalId)

        // 눌려졌을 때, 놓아졌을 때 Image를 변경하기 위해
        onTouch { _, event ->
            parent.requestDisallowInterceptTouchEvent(true)
            // Other actions, such as a move, leave the image unchanged. Only this constructor
            // installs the listener, so a button built with the primary constructor never shows a
            // pressed image.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val imageId = if (isSelected) selectedPressedId else pressedId
                    if (imageId > 0) setImageResource(imageId)
                }

                // Release or cancel restores the image for the current enabled/selected state.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    setDefaultImage()
                }
            }
        }
    }
}
