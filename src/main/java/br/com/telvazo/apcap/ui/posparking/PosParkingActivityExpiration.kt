/*
 * Shows the activity_pos_parking layout after ExpirationBaseActivity's own onCreate has run, since
 * super is called first.
 */
package br.com.telvazo.apcap.ui.posparking

import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity

class PosParkingActivityExpiration : ExpirationBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pos_parking)
    }
}
