/*
 * Fragment base that forwards toasts, keyboard show and hide, and the server-down dialog to the
 * hosting activity. Each call runs only while the fragment is attached, so calls made after
 * detaching do nothing.
 */
package br.com.telvazo.apcap.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.utils.extensions.hideKeyboard
import br.com.telvazo.apcap.utils.extensions.showKeyboard
import br.com.telvazo.apcap.utils.extensions.showToast

abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Throws when there is no view: before onCreateView, after the view is destroyed, or when
     * onCreateView returned null.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    fun showToast(string: String) {
        // The activity?.let guard ensures requireActivity cannot throw here.
        activity?.let {
            requireActivity().showToast(string)
        }
    }

    fun hideSoftKeyboard() {
        activity?.let {
            requireActivity().hideKeyboard()
        }
    }

    fun showSoftKeyBoard() {
        activity?.let {
            requireActivity().showKeyboard()
        }
    }

    fun displaySomethingIsWrongDialog()
    {
        activity?.let {
            // Only a BaseActivity host owns the server-down dialog; any other host ignores the
            // request.
            if (it is BaseActivity) {
                it.displayServerIsDownError()
            }
        }
    }
}
