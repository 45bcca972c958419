/*
 * Wraps a no-argument action as a View click handler that ignores the view.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.view.View

internal class ProductHomeFragmentSnackAction(private val action: () -> Unit): (View) -> Unit {
    override fun invoke(it: View) {
        action()
    }
}
