/*
 * Opens the ticket-start screen for a coupon id against the replacement backend. In the first test
 * the id is a prize-holding ticket stored in advance: the screen must show the prize text, and its
 * button must hand the ticket to the game screen as a JSON extra. In the second test the id
 * matches no stored coupon, and the screen must show the not-found toast.
 */
package br.com.telvazo.apcap.ui.zepstart

import android.view.View
import backend.BackendData
import backend.BackendRule
import backend.CouponData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.ui.zepgame.EXTRA_GAME_ZEP_JSON
import br.com.telvazo.apcap.ui.zepgame.ZepGameActivity
import com.google.gson.Gson
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZepStartActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun scratchingATicketShowsItsResultAndOpensTheGame() {
        server.storeSession()
        // An instant-game ticket is a coupon of the game; the fourth ones hold a prize.
        val ticket = CouponData.Coupon(1004, BackendData.DEMO_CPF, "zepdasorte", 20, "06/02/2026 10:05", "ZEP", "0001004",
            "N5P4Q3R3", "7788", listOf(CouponData.LuckNumber("135791", emptyList())))
        server.backend.data.coupons.coupons.add(ticket)
        val host = AppHost()
        host.launch()

        // Opening the screen with id 1004 is what makes it call POST /instantaneo, as the next
        // assertions check.
        val start = host.open(RuntimeEnvironment.getApplication().createZepStartActivityIntent(1004))

        assertTrue(host.visibleTexts().contains("Parabéns!\nVocê ganhou R$ 10,00"))
        assertTrue(server.backend.received.contains("POST /instantaneo"))
        start.findViewById<View>(R.id.zepStartBtn)!!.performClick()
        val game = host.settle()
        assertEquals(ZepGameActivity::class.java, game.javaClass)
        // The game screen gets the ticket as Gson JSON, so decoding it back to ZepResponse checks
        // the id, the control number and the prize flag. A null instantaneo fails the equality
        // with true.
        val zep = Gson().fromJson(game.intent.getStringExtra(EXTRA_GAME_ZEP_JSON), ZepResponse::class.java)
        assertEquals(1004, zep.couponId)
        assertEquals(ticket.control, zep.numeroControle)
        assertEquals(true, zep.instantaneo?.contemplado)
    }

    @Test
    fun aTicketTheBackendCannotFindIsReported() {
        server.storeSession()
        val host = AppHost()
        host.launch()

        // Id 9999 matches no stored coupon, and the exact text of the toast is asserted.
        host.open(RuntimeEnvironment.getApplication().createZepStartActivityIntent(9999))

        assertEquals("Título não encontrado", ShadowToast.getTextOfLatestToast())
    }
}
