/*
 * A dialog with a paged view whose page is switched by the host. It reports the user's choice to
 * MainActivity when it closes. onCreateView builds the layout and calls prepare, which sets the
 * lateinit viewPager, so setRecoveryStatus only works after that. handleYes records an index and
 * dismisses. onDismiss then passes selectedIndex on to MainActivity.
 */
package com.obsavik.cubroidfirmware.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.obsavik.cubroidfirmware.R
import com.obsavik.cubroidfirmware.activity.MainActivity
import com.obsavik.cubroidfirmware.adapter.RecoveryViewPagerAdapter
import com.obsavik.cubroidfirmware.fragment.ui.RecoveryDialogFragmentUI
import com.obsavik.cubroidfirmware.library.SoundPlayer
import com.obsavik.cubroidfirmware.widget.SSViewPager
import org.jetbrains.anko.AnkoContext

class RecoveryDialogFragment : DialogFragment() {
    lateinit var viewPager: SSViewPager

    /**
     * Stays -1 unless handleYes runs, so a dialog closed any other way reports -1.
     */
    var selectedIndex = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets only the built layout show.
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val view = RecoveryDialogFragmentUI().createView(AnkoContext.create(requireContext(), this, false))
        prepare(view)
        return view
    }

    fun prepare(view: ConstraintLayout) {
        viewPager = view.findViewById(R.id.dialogViewPager)
        viewPager.adapter = RecoveryViewPagerAdapter(childFragmentManager)
    }

    fun setRecoveryStatus(index: Int) {
        if (index < 0) {
            viewPager.setCurrentItem(0, false)
        } else {
            (childFragmentManager.fragments[1] as ConfirmFragment).setCubroid(index)

            // Passing false switches pages without the scroll animation.
            viewPager.setCurrentItem(1, false)
        }
    }

    fun handleYes(index: Int) {
        selectedIndex = index

        dismiss()
    }

    fun handleClose() {
        // Leaves selectedIndex untouched, so onDismiss reports -1 unless handleYes ran earlier.
        SoundPlayer.getInstance().toggle()
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        (activity as? MainActivity)?.closeRecoveryPopup(selectedIndex)
    }
}
