/*
 * Checks the insurance product tab by placing its fragment straight into home's content area. One
 * test buys the offered insurance with a saved debit card; the other checks the error shown when
 * nothing is on sale. openInsuranceTab launches home, swaps the fragment into the content area and
 * settles so that it loads. The tap helper from the blue-zone steps taps a view by id, on the
 * dialog on top or else on the screen in front.
 */
package br.com.telvazo.apcap.ui.home.fragments.buyseguro

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the whole purchase sheet is shown
class ApcapProductHomeFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private fun openInsuranceTab(host: AppHost): HomeActivity {
        val home = host.launch() as HomeActivity
        // The insurance tab on home, as the home screen shows it (the flavor built here has no such tab).
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.content, ApcapProductHomeFragment.createApcapProductHomeFragment(openIndication = true)).commit()
        host.settle()
        return home
    }

    @Test
    fun buyingTheInsuranceOfferedWithADebitCardGivesATicket() {
        server.storeSession()
        // Adds a saved card for the demo user; getValue fails if the user has no card list.
        server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF)
            .add(server.backend.data.purchase.card(77, 1, "MASTERCARD", "2223000048400011", "10/2031", "MARIA DA SILVA"))
        val host = AppHost()
        val home = openInsuranceTab(host)

        host.tap(R.id.fragmentProductPaymentTypeContainerCl)
        val cards = home.requireViewById<RecyclerView>(R.id.fragmentProductCardsRv)
        (0 until cards.childCount).map { cards.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemCardTv)!!.text.endsWith("0011") }.performClick()
        host.tap(R.id.fragmentProductConfirmPaymentConfirmBtn)

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        // The last insurance in the wallet is the one just bought.
        val ticket = server.backend.data.wallet.insurances.last()
        assertEquals("Acidentes pessoais: R$ 5.000,00", ticket.coverage)
        assertEquals(BackendData.DEMO_CPF, ticket.titular.cpf)
    }

    @Test
    fun noInsuranceOnSaleShowsTheLoadError() {
        server.storeSession()
        // A copy of what is on sale, restored in finally so that the shared server keeps it for
        // the other test even if opening fails.
        val onSale = server.backend.data.purchase.insuranceTypes.toList()
        server.backend.data.purchase.insuranceTypes.clear()
        val host = AppHost()
        try {
            openInsuranceTab(host)
        } finally {
            server.backend.data.purchase.insuranceTypes.addAll(onSale)
        }

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        // Home stays in front, with a dialog showing the load error.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
