/*
 * Opens the saved-cards screen the way the account menu does, against cards seeded for the demo
 * CPF. Cards are listed after a GET /formasPagamento, masked down to their last four digits and
 * shown with their credit or debit type. A long press asks for confirmation. Accepting sends
 * DELETE /formasPagamento with the card's id, removes the card from the backend and the list, and
 * shows a toast. When the backend no longer has the card, that toast must not appear.
 */
package br.com.telvazo.apcap.ui.cards

import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardsActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * PreviousActivity.ACCOUNT opens the list as the account menu does.
     */
    private fun openMyCards(host: AppHost) = host.open(
        RuntimeEnvironment.getApplication().createCardsActivityIntent(PreviousActivity.ACCOUNT)
    )

    /**
     * Finds a laid-out row by the end of its masked number. first throws when no row matches,
     * which fails the test.
     */
    private fun rowOf(screen: android.app.Activity, lastDigits: String): android.view.View {
        val list = screen.findViewById<RecyclerView>(R.id.cardsRv)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.itemCardTv)!!.text.endsWith(lastDigits) }
    }

    @Test
    fun myCardsListsTheSavedCards() {
        server.storeSession()
        val host = AppHost()

        openMyCards(host)

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("**** **** **** 1111"))
        assertTrue(texts.contains("**** **** **** 4444"))
        assertTrue(texts.contains("Crédito") && texts.contains("Débito"))
        assertTrue(server.backend.received.contains("GET /formasPagamento"))
    }

    @Test
    fun longPressingACardDeletesIt() {
        server.storeSession()
        val cards = server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF)
        // The card is added before the screen opens, so the list loads it. 77 is the id the DELETE
        // path must carry.
        cards.add(server.backend.data.purchase.card(77, 1, "MASTERCARD", "5105105105105100", "03/2031", "MARIA DA SILVA"))
        val host = AppHost()
        val screen = openMyCards(host)

        rowOf(screen, "5100").performLongClick()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Deseja excluir o cartão com final 5100?", shadowOf(alert).message.toString())
        // Confirming through the dialog's positive button is what starts the delete.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()

        assertEquals("Cartão excluído.", ShadowToast.getTextOfLatestToast())
        assertTrue(server.backend.received.contains("DELETE /formasPagamento/77"))
        // cards is the backend's own list, so the removal shows up in it directly.
        assertFalse(cards.any { it["idFormaDePagamento"].asInt == 77 })
        assertFalse(host.visibleTexts().contains("**** **** **** 5100"))
        assertTrue(host.visibleTexts().contains("**** **** **** 1111"))
    }

    @Test
    fun aCardTheBackendFailsToDeleteIsNotReportedDeleted() {
        server.storeSession()
        val cards = server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF)
        val card = server.backend.data.purchase.card(78, 1, "VISA", "4012001037141112", "05/2032", "MARIA DA SILVA")
        cards.add(card)
        val host = AppHost()
        val screen = openMyCards(host)
        // Deleted elsewhere meanwhile, so the backend answers that it has no such card.
        cards.remove(card)

        rowOf(screen, "1112").performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.settle()

        // The request still goes out, and only its failed answer must keep the success toast away.
        assertTrue(server.backend.received.contains("DELETE /formasPagamento/78"))
        // showedToast checks every toast shown, not just the latest, so none can slip through
        // unnoticed.
        assertFalse(ShadowToast.showedToast("Cartão excluído."))
    }
}
