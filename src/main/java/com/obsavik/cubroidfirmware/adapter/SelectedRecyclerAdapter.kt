/*
 * Shows a list of six images, each captioned with a localized name from cubroid, using cells built
 * by SelectedRecyclerAdapterUI. Tapping an image calls sound.toggle() and passes the tapped
 * position to the hosting MainActivity through setRecoveryStatus.
 */
package com.obsavik.cubroidfirmware.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.adapter.ui.SelectedRecyclerAdapterUI
import com.obsavik.cubroidfirmware.library.cubroid
import com.obsavik.cubroidfirmware.library.sound

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectedRecyclerAdapter(val context: Context) : RecyclerView.Adapter<SelectedRecyclerAdapter.ViewHolder>() {

    /**
     * Order matters: a drawable's position is also the index given to cubroid.getLocalizationName
     * and setRecoveryStatus, and the list size sets the item count.
     */
    val resourceIds = listOf(
        R.drawable.img_otamode_ble_light_touch
        , R.drawable.img_otamode_ble_proximity
        , R.drawable.img_otamode_ble_sound
        , R.drawable.img_otamode_ble_dc
        , R.drawable.img_otamode_ble_led
        , R.drawable.img_otamode_ble_master
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedRecyclerAdapter.ViewHolder {
        val ui = SelectedRecyclerAdapterUI()

        with(parent.context){
            return ViewHolder(ui.createView(AnkoContext.create(this, parent)))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.imageView.imageResource = resourceIds[position]
        holder.textView.text = cubroid.getLocalizationName(position)
    }

    override fun getItemCount(): Int {
        return resourceIds.size
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.find(R.id.imageView)
        var textView: TextView = view.find(R.id.title_view)

        init {
            // layoutPosition is read when the click happens, so it matches the holder's current
            // binding rather than the one at creation; the click does nothing if context is not a
            // MainActivity.
            imageView.onClick {
                (context as? MainActivity)?.let { mainActivity ->
                    sound.toggle()
                    mainActivity.setRecoveryStatus(layoutPosition)
                }
            }
        }
    }
}
