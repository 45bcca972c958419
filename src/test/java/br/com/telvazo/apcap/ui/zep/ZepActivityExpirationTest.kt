/*
 * Drives the instant-game purchase from the Zep screen through the order summary, the card list
 * and the payment dialogs, against an in-memory replacement backend held by a class rule. orderTwo
 * and pickCard are shared steps: orderTwo starts the app and confirms a two-unit order, and
 * pickCard picks a saved card and comes back to the summary. Each test then checks both the screen
 * it ends on and what the backend recorded. Counts are taken before acting, so the assertions are
 * on the change and not on the totals.
 */
package br.com.telvazo.apcap.ui.zep

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.cards.CardsActivity
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsHomeFragment
import br.com.telvazo.apcap.ui.resume.ResumeActivity
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZepActivityExpirationTest {

    companion object {
        /**
         * A single BackendRule instance serves every test in the class, and both tests read and
         * change its data directly.
         */
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** From the app's start, the Zep screen at 5,00: two units, terms accepted, on to the order summary. */
    private fun orderTwo(host: AppHost): Activity {
        host.launch()
        // The 5f is the unit price. One plus click makes two units, so the order is 2 × 5 = 10,
        // which the first test later asserts as the purchase's valor.
        val zep = host.open(RuntimeEnvironment.getApplication().createZepActivityIntent(5f))
        zep.findViewById<View>(R.id.zepQuantityPlusBtn)!!.performClick()
        zep.findViewById<CheckBox>(R.id.zepAgreeToTermsCb)!!.isChecked = true
        zep.findViewById<View>(R.id.zepConfirmBtn)!!.performClick()
        // settle returns the activity that ends up in front, and callers check that it is the
        // summary.
        return host.settle()
    }

    /** On the summary: opens the card list, picks the card ending in [last4] and hands it back. */
    private fun pickCard(host: AppHost, resume: Activity, last4: String) {
        resume.findViewById<View>(R.id.resumePaymentCardLl)!!.performClick()
        val cards = host.settle()
        assertEquals(CardsActivity::class.java, cards.javaClass)
        val list = cards.findViewById<RecyclerView>(R.id.cardsRv)!!
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemCardTv)!!.text.endsWith(last4) }
            .performClick()
        // Choosing a card finishes the card list, so the next settle lands back on the summary.
        assertTrue(cards.isFinishing)
        host.settle()
    }

    @Test
    fun buyingTwoZepsWithACreditCardGivesTwoTickets() {
        AppHost.clearDevice()
        server.storeSession()
        // Card id 79 is added to the demo user's saved cards. The same id comes back as
        // "cartao:79" in the recorded purchase and as lastCardId in the preferences.
        server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF)
            .add(server.backend.data.purchase.card(79, 2, "VISA", "4012888888881881", "10/2031", "MARIA DA SILVA"))
        val host = AppHost()
        val tickets = server.backend.data.coupons.coupons.count { it.product == "zepdasorte" }

        val resume = orderTwo(host)
        assertEquals(ResumeActivity::class.java, resume.javaClass)
        pickCard(host, resume, "1881")
        assertTrue(host.visibleTexts().contains("**** **** **** 1881 | Crédito"))
        // Confirming the payment choice opens a second dialog with three fields. Each field gets
        // "7", making a code of "777", which is then searched for among the stored preference
        // values.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogListConfirmBtn)!!.performClick()
        val cvv = ShadowDialog.getLatestDialog()
        listOf(R.id.firstText, R.id.secondText, R.id.thirdText).forEach { cvv.findViewById<EditText>(it)!!.setText("7") }
        cvv.findViewById<View>(R.id.dialog_accept_button)!!.performClick()
        val screen = host.settle()

        assertEquals(SuccessActivity::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().contains("Compra realizada com sucesso!"))
        val purchase = server.backend.data.purchase.purchases.last()
        assertEquals("zepdasorte", purchase["codProduto"].asString)
        assertEquals(2, purchase["quantidade"].asInt)
        assertEquals(10f, purchase["valor"].asFloat)
        assertEquals("cartao:79", purchase["pagamento"].asString)
        // The tickets bought are the user's coupons of the instant game.
        assertEquals(tickets + 2, server.backend.data.coupons.coupons.count { it.product == "zepdasorte" && it.cpf == BackendData.DEMO_CPF })
        assertEquals(79, PreferencesHelper.getInstance().lastCardId)
        // The card's security code is not written to the preferences file.
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesHelper.SHARED_PREFERENCES_NAME, 0).all
        // The message argument is the list of stored keys, so a failure shows what was written.
        assertTrue(stored.keys.toString(), stored.values.none { it == "777" })

        // "Ver cupons" opens home on the coupons tab.
        screen.findViewById<View>(R.id.successPrimaryBtn)!!.performClick()
        // The cast throws ClassCastException if any screen other than HomeActivity is in front.
        val home = host.settle() as HomeActivity
        assertTrue(home.supportFragmentManager.fragments.any { it is CouponsHomeFragment })
    }

    @Test
    fun anExpiredCardIsRefusedAndTheSummaryStays() {
        server.storeSession()
        server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF)
            .add(server.backend.data.purchase.card(78, 1, "MASTERCARD", "5105105105105100", "01/2020", "MARIA DA SILVA"))
        val host = AppHost()
        val purchases = server.backend.data.purchase.purchases.size

        val resume = orderTwo(host)
        pickCard(host, resume, "5100")
        // No security-code dialog is filled here. The confirm alone is expected to send POST
        // /instantaneo/compra, while the purchase count stays the same and the summary stays in
        // front with a toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogListConfirmBtn)!!.performClick()
        val screen = host.settle()

        assertEquals(ResumeActivity::class.java, screen.javaClass)
        assertNotNull(ShadowToast.getTextOfLatestToast())
        assertTrue(server.backend.received.contains("POST /instantaneo/compra"))
        assertEquals(purchases, server.backend.data.purchase.purchases.size)
    }
}
