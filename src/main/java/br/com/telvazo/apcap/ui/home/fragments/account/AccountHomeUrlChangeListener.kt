/*
 * On click, copies the text of the accountUrlChangeAtil input into the stored API URL in
 * preferences and shows a toast through the fragment. `view!!` throws if the fragment has no view.
 */
package br.com.telvazo.apcap.ui.home.fragments.account

import android.view.View

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.widget.AppTextInputLayout

internal class AccountHomeUrlChangeListener(private val fragment: AccountHomeFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val accountHomeUrlChange =
            fragment.view!!.findViewById<AppTextInputLayout>(R.id.accountUrlChangeAtil)
        PreferencesHelper.getInstance().apiUrl =
            accountHomeUrlChange.text
        fragment.showToast("Com grandes poderes vem grandes responsabilidades!")
    }
}
