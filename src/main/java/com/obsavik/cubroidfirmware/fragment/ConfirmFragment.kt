/*
 * Shows a yes/no confirmation for one Cubroid module picked by index. onCreateView builds the Anko
 * layout and binds the label, image and name views. setCubroid must come after that, since it
 * writes into those lateinit views, and it stores the index. handleYes hands the stored index to
 * the parent RecoveryDialogFragment. handleNo calls MainActivity.setRecoveryStatus(-1). Both call
 * sound.toggle() first.
 */
package com.obsavik.cubroidfirmware.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.extension.locale
import com.obsavik.cubroidfirmware.extension.resourceId
import com.obsavik.cubroidfirmware.fragment.ui.ConfirmFragmentUI
import com.obsavik.cubroidfirmware.library.cubroid
import com.obsavik.cubroidfirmware.library.sound
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageResource

class ConfirmFragment : Fragment() {
    lateinit var nameTextView: TextView
    lateinit var textView: TextView
    lateinit var imageView: ImageView
    /**
     * Holds -1 until setCubroid runs, and handleYes forwards whatever is stored, so a Yes before
     * setCubroid passes -1.
     */
    var index: Int = -1
    
    companion object {
        fun newInstance(): ConfirmFragment {
            return ConfirmFragment()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = ConfirmFragmentUI()
        val view = ui.createView(AnkoContext.create(requireContext(), this))
        
        textView = view.findViewById(ConfirmFragmentUI.kTextView)
        imageView = view.findViewById(ConfirmFragmentUI.kImageView)
        nameTextView = view.findViewById(ConfirmFragmentUI.kNameView)
        
        return view
    }
    
    fun handleYes() {
        sound.toggle()
        (parentFragment as? RecoveryDialogFragment)?.handleYes(index)
    }
    
    fun handleNo() {
        sound.toggle()
        (activity as? MainActivity)?.setRecoveryStatus(-1)
    }
    
    /**
     * The index must be 0 to 5 because the types list has six entries; any other value makes
     * types[index] throw IndexOutOfBoundsException.
     */
    fun setCubroid(index: Int) {
        this.index = index
        
        val types = listOf(
                R.string.ble_bnl.locale,
                R.string.ble_proximity.locale,
                R.string.ble_sound.locale,
                R.string.ble_dcmotor.locale,
                R.string.ble_led.locale,
                R.string.ble_master.locale
        )
        
        // text_confirm is used as a format string with the chosen type name as its one argument;
        // for example, index 2 fills in the ble_sound text.
        val text = String.format(R.string.text_confirm.locale, types[index])
        textView.setText(text)
        // The drawable name is the fixed prefix joined to cubroid.getImage(index), and the
        // resourceId extension turns that name into an id.
        imageView.imageResource = ("img_connect_ble_" + cubroid.getImage(index)).resourceId
        nameTextView.setText(cubroid.getLocalizationName(index))
    }
}
