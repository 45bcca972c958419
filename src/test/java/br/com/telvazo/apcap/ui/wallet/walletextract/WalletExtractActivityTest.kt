/*
 * Covers the wallet statement. openExtract() stores a session and opens the statement, which asks
 * the backend for it. The first test checks which movements show for the starting period and for
 * the period at spinner position 2. The second picks spinner position 3, then the outgoing filter,
 * and checks that the list narrows without a new statement request. extractRequests() counts the
 * statement requests the backend has received so far.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import android.view.View
import android.widget.Spinner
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
import org.robolectric.annotation.Config

/** On a tall screen, so that the whole list shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class WalletExtractActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    private fun openExtract() {
        server.storeSession()
        host.open(createWalletExtractActivity(RuntimeEnvironment.getApplication()))
    }

    /**
     * Counts every statement request since the server started, so only differences between two
     * counts mean anything.
     */
    private fun extractRequests() = server.backend.received.count { it == "POST /instantaneo/extrato" }

    @Test
    fun showsTheMovementsOfThePeriodChosen() {
        openExtract()
        assertTrue(host.visibleTexts().containsAll(listOf("Prêmio Zep da Sorte", "R$ 47,50")))
        // The lottery withdrawal is outside the starting period.
        assertFalse(host.visibleTexts().contains("Saque na lotérica"))

        // Picking another period is handled as a new selection; the settle lets the reloaded list
        // show.
        host.current.requireViewById<Spinner>(R.id.walletExtractDatesSpinner).setSelection(2)
        host.settle()

        assertTrue(host.visibleTexts().containsAll(listOf("Saque na lotérica", "- R$ 20,00", "R$ 25,00", "R$ 47,50")))
        // The 100,00 amount is not shown for this period.
        assertFalse(host.visibleTexts().contains("R$ 100,00"))
    }

    @Test
    fun typeFilterKeepsOnlyThatTypeWithoutAskingAgain() {
        openExtract()
        host.current.requireViewById<Spinner>(R.id.walletExtractDatesSpinner).setSelection(3)
        host.settle()
        // The count is taken only after the period's reload has settled, so any later request
        // would come from the filter.
        val requests = extractRequests()

        host.current.requireViewById<View>(R.id.walletExtractOutputFilterTv).performClick()
        host.settle()

        assertTrue(host.visibleTexts().containsAll(listOf("Saque na lotérica", "- R$ 20,00")))
        assertFalse(host.visibleTexts().contains("Prêmio Zep da Sorte"))
        // An equal count shows that the filter worked on the list already loaded.
        assertEquals(requests, extractRequests())
    }
}
