/*
 * Drives the add-card screen through its form against the BackendRule backend. fillAndFinish picks
 * the credit option, types a number, holder name and expiry, and presses finish. One test checks
 * the card the backend stores: its brand, an expiry with a four-digit year and type 2. It also
 * checks that confirming the success dialog finishes the screen with that stored card in its
 * result. The other test changes only the last digit so that the check digit fails, and expects a
 * toast and no new card.
 */
package br.com.telvazo.apcap.ui.addcard

import android.app.Activity
import android.widget.RadioButton
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddCardActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * The number is typed with spaces, as a user would, and the first test expects them removed
     * from the saved number.
     */
    private fun fillAndFinish(screen: Activity, number: String) {
        screen.findViewById<RadioButton>(R.id.creditButton)!!.isChecked = true
        screen.findViewById<CheckableEditText>(R.id.paymentCardNumberCet)!!.editText.setText(number)
        screen.findViewById<CheckableEditText>(R.id.paymentNameCet)!!.editText.setText("MARIA DA SILVA")
        screen.findViewById<CheckableEditText>(R.id.paymentCardValidityCet)!!.editText.setText("08/30")
        screen.findViewById<android.view.View>(R.id.paymentFinishBtn)!!.performClick()
    }

    @Test
    fun addingACreditCardSavesItAndReturnsIt() {
        server.storeSession()
        val host = AppHost()
        val screen = host.open(RuntimeEnvironment.getApplication().createAddCardActivityIntent())

        fillAndFinish(screen, "4012 8888 8888 1881")
        host.settle()

        assertTrue(host.visibleTexts().contains("Cartão cadastrado!"))
        // The test takes the new card to be the last one in the demo CPF's list.
        val saved = server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF).last()
        assertEquals("4012888888881881", saved["numeroCartao"].asString)
        assertEquals("VISA", saved["bandeiraCartao"].asString)
        // The expiry typed as 08/30 must come back with its full year.
        assertEquals("08/2030", saved["validadeCartao"].asString)
        assertEquals(2, saved["tipoCartao"].asInt)

        // The result is checked only after the success dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.genericDialogPositiveBtn)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The card returns as a Serializable extra. Its id must match the backend's, so the caller
        // gets the stored card and not just the typed form.
        val returned = shadowOf(screen).resultIntent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CARD") as CreditCardResponse
        assertEquals(saved["idFormaDePagamento"].asInt, returned.idFormaDePagamento)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aNumberThatFailsTheCheckDigitIsRefused() {
        server.storeSession()
        val host = AppHost()
        val before = server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF).size
        val screen = host.open(RuntimeEnvironment.getApplication().createAddCardActivityIntent())

        // This is the valid card's number with only the last digit changed, which breaks its check
        // digit.
        fillAndFinish(screen, "4012 8888 8888 1882")
        host.settle()

        assertNotNull(ShadowToast.getTextOfLatestToast())
        // The card count taken before the screen opened must be unchanged.
        assertEquals(before, server.backend.data.purchase.cards.getValue(BackendData.DEMO_CPF).size)
        assertFalse(host.visibleTexts().contains("Cartão cadastrado!"))
        assertFalse(screen.isFinishing)
    }
}
