/*
 * Hosts the validation fragment beneath a toolbar titled from string resources, on top of
 * ExpirationBaseActivity.
 */
package br.com.telvazo.apcap.ui.validate

import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.home.fragments.qrcode.createValidateFragment

class ValidateActivityExpiration : ExpirationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate)
        setToolbar(getString(R.string.validate_title), true)

        val fragHome = createValidateFragment()

        // The container is replaced, and the fragment's simple class name serves as its tag.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.validateFragment, fragHome, fragHome.javaClass.simpleName)
                    .commit()
        }
    }

}
