/*
 * Shows a three-column vertical grid inside a fragment. onCreateView builds the layout, and
 * prepare then sets up the grid's layout manager, decoration and adapter.
 */
package com.obsavik.cubroidfirmware.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.adapter.SelectedRecyclerAdapter
import com.obsavik.cubroidfirmware.fragment.ui.SelectedFragmentUI
import com.obsavik.cubroidfirmware.library.CustomGridLayoutManager
import com.obsavik.cubroidfirmware.library.PopupDecoration
import org.jetbrains.anko.AnkoContext

class SelectedFragment : Fragment() {

    companion object {
        fun newInstance() = SelectedFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = SelectedFragmentUI().createView(AnkoContext.create(requireContext(), this, false))

        prepare(view)

        return view
    }

    fun prepare(view: View): RecyclerView {
        return view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The three columns are laid out vertically and not reversed.
            layoutManager = CustomGridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(PopupDecoration())
            (activity)?.let {
                adapter = SelectedRecyclerAdapter(it)
            }
        }
    }
}
