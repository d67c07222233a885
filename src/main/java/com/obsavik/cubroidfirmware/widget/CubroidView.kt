/*
 * Builds a constraint-layout tile for one Cubroid block. The tile has a block image with a name
 * caption and a loading indicator laid over it, and two badge images to its right that carry
 * firmware and group labels. The init block creates every child with a generated id, then places
 * them all with one constraint set. prepare resets the tile to its empty state. setStatus switches
 * the image, caption colour and indicator by pairing status, while setFirmware and setGroup fill
 * the badge labels and show "-" when there is no value.
 */
package com.obsavik.cubroidfirmware.widget

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.bluetooth.PairingStatus
import com.obsavik.cubroidfirmware.extension.resourceId
import com.obsavik.cubroidfirmware.extension.isHidden
import com.obsavik.cubroidfirmware.extension.setRegularFont
import com.obsavik.cubroidfirmware.library.CubroidHelper
import com.obsavik.cubroidfirmware.library.cubroid
import com.obsavik.cubroidfirmware.library.util
import com.wang.avi.AVLoadingIndicatorView

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet

class CubroidView(context: Context): _ConstraintLayout(context) {

    /**
     * These are declared without initialisers because init assigns each one before the constructor
     * returns; the badge images behind the labels stay local since nothing changes them later.
     */
    var imageView: ImageView
    var indicatorView: AVLoadingIndicatorView
    var nameTextView: TextView
    var labelFirmware: TextView
    var labelGroup: TextView

    init {
        this.imageView = imageView {
            // Each child needs its own id because the constraint set below refers to views by id.
            id = generateViewId()
            imageResource = R.drawable.img_connect_ble_no
        }
        val firmwareView = imageView {
            id = generateViewId()
            imageResource = R.drawable.img_back_block_info_update
        }
        val groupView = imageView {
            id = generateViewId()
            imageResource = R.drawable.img_back_block_info_number
        }
        this.nameTextView = textView {
            id = generateViewId()
            setRegularFont(6f, Color.WHITE)
        }
        this.labelFirmware = textView {
            id = generateViewId()
            textColor = Color.parseColor("#abafb6")
            textSize = 9f
            text = "-"
        }
        this.labelGroup = textView {
            id = generateViewId()

            textColor = util.COLOR_SKYBLUE
            textSize = 24f
            text = "-"
        }
        this.indicatorView = customView<AVLoadingIndicatorView> {
            id = generateViewId()
            setIndicator("BallScaleMultipleIndicator")
            // The indicator starts hidden and is shown only by setStatus when pairing starts.
            hide()
        }.lparams(dip(70), dip(70))
        // This runs after every child is added, since constraints can only link views already in
        // the layout.
        applyConstraintSet {
            imageView {
                connect(LEFT to LEFT of PARENT_ID, TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID)
            }

            nameTextView {
                // The caption is bounded by the block image on all four sides, and the 69.5dp top
                // margin pushes it into the image's lower part.
                connect(LEFT to LEFT of imageView, RIGHT to RIGHT of imageView,
                        TOP to TOP of imageView margin dip(69.5f),BOTTOM to BOTTOM of imageView margin dip(3.5f))
            }

            firmwareView {
                connect(LEFT to RIGHT of imageView, TOP to TOP of imageView margin dip(8.5f))
            }

            groupView {
                connect(LEFT to RIGHT of imageView, TOP to BOTTOM of firmwareView margin dip(2.5f))
            }

            labelFirmware {
                connect(LEFT to LEFT of firmwareView, RIGHT to RIGHT of firmwareView,
                        TOP to TOP of firmwareView,  BOTTOM to BOTTOM of firmwareView)
            }

            labelGroup {
                connect(LEFT to LEFT of groupView, RIGHT to RIGHT of groupView,
                        TOP to TOP of groupView margin dip(12),  BOTTOM to BOTTOM of groupView)
            }

            indicatorView {
                connect(LEFT to LEFT of imageView, RIGHT to RIGHT of imageView,
                        TOP to TOP of imageView,  BOTTOM to BOTTOM of imageView)
            }
        }
    }

    /**
     * Returns the tile to its empty state; the empty date and the negative group make both badges
     * show "-".
     */
    fun prepare() {
        nameTextView.isHidden = true
        imageView.setImageResource(R.drawable.img_connect_ble_no)
        indicatorView.hide()
        setFirmware("")
        setGroup(-1)
    }

    /**
     * Hiding the indicator first means any status other than START leaves it hidden. The image
     * name comes from the helper, so START loads "img_connect_ble_<image>_disabled" and SUCCESS
     * loads "img_connect_ble_<image>". Any other status only updates the caption text and makes it
     * visible.
     */
    fun setStatus(name: String, pairingStatus: PairingStatus) {
        indicatorView.hide()
        nameTextView.isHidden = false

        val image = CubroidHelper.getInstance().getImage(name)
        nameTextView.text = cubroid.getLocalizationName(name)

        if (pairingStatus == PairingStatus.START) {
            imageView.setImageResource(("img_connect_ble_" + image+"_disabled").resourceId)

            // The animated show is paired with clearing isHidden, so the indicator ends up visible
            // either way.
            indicatorView.smoothToShow()
            indicatorView.isHidden = false
            nameTextView.textColor = Color.parseColor("#cccccc")

            indicatorView.setIndicatorColor(cubroid.getSignatureColor(name))
        } else if (pairingStatus == PairingStatus.SUCCESS) {
            nameTextView.textColor = Color.WHITE
            imageView.setImageResource(("img_connect_ble_" + image).resourceId)
        }
    }

    fun setFirmware(date: String) {
        // An empty string shows "-", and a value such as "1.2" shows "Ver. 1.2".
        labelFirmware.text = if (date.isEmpty()) "-" else String.format("Ver. %s", date)
    }

    fun setGroup(group: Int) {
        // Negative numbers show "-". Others are zero-padded to four digits, so 7 becomes "0007",
        // while 12345 keeps all five digits.
        labelGroup.text = if (group < 0) "-" else String.format("%04d", group)
    }
}
