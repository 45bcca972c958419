/*
 * Checks paying for a product from home with the wallet balance. The test gives the demo user a
 * balance of 20, stores a session, launches into HomeActivity and swaps the product fragment into
 * the content container by hand. It checks that tapping the terms starts a view intent for the
 * regulation's address. It then picks the balance as payment, ticks the terms and confirms. It
 * expects the success screen and a lower balance on the backend.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the whole purchase sheet is shown
class ProductHomeFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun payingWithTheBalanceOffered() {
        // Sets the amount the payment option's label shows: 20.0 is rendered as "R$ 20,00", which
        // the tap further down looks for by text.
        server.backend.data.wallet.platformBalances[BackendData.DEMO_CPF] = 20.0
        server.storeSession()
        val host = AppHost()
        val home = host.launch() as HomeActivity
        // The product tab on home, as the home screen shows it in the other flavors (the flavor built here has no such tab).
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.content, ProductHomeFragment.createProductHomeFragment(openIndication = true)).commit()
        // commit() is asynchronous, so this settle is what attaches the fragment before its views
        // are looked up.
        host.settle()

        // The product carries its regulation, which the terms open.
        assertFalse(ShadowToast.showedToast("O regulamento não está disponível no momento."))
        home.requireViewById<TextView>(R.id.fragmentProductAgreeToTermsTv).performClick()
        // peekNextStartedActivity reads the started intent without removing it from Robolectric's
        // record.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://localhost/regulamento/zonaazul", opened.dataString)

        host.tap(R.id.fragmentProductPaymentTypeContainerCl)
        host.tap("Usar saldo: R$ 20,00")
        // The box is ticked directly instead of being tapped.
        home.requireViewById<CheckBox>(R.id.fragmentProductAgreeToTermsCb).isChecked = true
        host.tap(R.id.fragmentProductConfirmPaymentConfirmBtn)

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        // The balance goes from 20.0 to 18.0, so 2.0 was charged; the delta of 0.001 absorbs
        // floating-point rounding.
        assertEquals(18.0, server.backend.data.wallet.platformBalance(BackendData.DEMO_CPF), 0.001)
    }
}
