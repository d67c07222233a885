/*
 * Lets the user type a group number and sends it to MainActivity.setGroup when OK is pressed.
 * setGroup writes a number back into the same field. handleOk only acts while the fragment is
 * attached to a MainActivity.
 */
package com.obsavik.cubroidfirmware.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.fragment.ui.GroupFragmentUI
import com.obsavik.cubroidfirmware.library.sound
import com.obsavik.cubroidfirmware.widget.FlatButton
import org.jetbrains.anko.AnkoContext

class GroupFragment : Fragment() {
    lateinit var editTextGroup: EditText
    lateinit var btnOK: FlatButton
    
    companion object {
        fun newInstance(): GroupFragment {
            return GroupFragment()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ui = GroupFragmentUI()
        val view = ui.createView(AnkoContext.create(requireContext(), this))
        
        editTextGroup = view.findViewById(R.id.editTextGroup)
        btnOK = view.findViewById(R.id.btnOk)
        
        return view
    }
    
    fun handleOk() {
        sound.toggle()
        
        (activity as? MainActivity)?.let { mainActivity ->
            // Group numbers are capped at 9999; unparsable input falls back to 0
            editTextGroup.text.toString().toIntOrNull()?.let { v ->
                var value = v
                // Only the upper bound is clamped, so "12345" becomes 9999 while "-5" parses to -5
                // and is passed on unchanged.
                if (value > 9999) value = 9999
                mainActivity.setGroup(value)
            } ?: mainActivity.setGroup(0)
        }
    }
    
    fun setGroup(group: Int) {
        // With %d, setGroup(42) writes "42", which handleOk parses back to the same value.
        editTextGroup.setText(String.format("%d", group))
    }
}
