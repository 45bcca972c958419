/*
 * Drives the home screen's winners tab. openWinnersTab stores a session, launches into
 * HomeActivity, taps the bottom bar and waits one second of main-looper time so each page asks for
 * its results. The tests check the results and testimonials requested from the backend, and that a
 * rotation keeps home open. They also check that paging through a search keeps its term.
 * Promotions added for the search test are removed in a finally block because the class shares one
 * backend.
 */
package br.com.telvazo.apcap.ui.home.fragments.winners

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import backend.BackendRule
import backend.CouponData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.winners.WinnersContentAdapter
import br.com.telvazo.apcap.ui.winners.WinnersContentFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the short lists here is laid out and shown.
@Config(qualifiers = "h2000dp")
class WinnersFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** Opens the winners tab of home, as the user does from the bottom bar, and waits for its pages. */
    private fun openWinnersTab(host: AppHost): HomeActivity {
        // Without a stored session the app would not launch into home, and the cast would fail.
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.findViewById<View>(R.id.action_winners)!!.performClick()
        host.settle()
        // A page asks for its results a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Runs what the delayed request set off once the second has passed.
        host.settle()
        return home
    }

    @Test
    fun winnersTabListsTheResultsOfEachGiftProductAndTestimonials() {
        val host = AppHost()
        openWinnersTab(host)

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("Apcap do Bem"))
        assertTrue(texts.toString(), texts.contains("Sorteio de Janeiro"))
        assertTrue(texts.toString(), texts.contains("31/01"))
        assertTrue(texts.toString(), texts.contains("João Pereira - Vila Mariana"))
        // One request fetches the results and another fetches the testimonials; both must reach
        // the backend.
        assertTrue(server.backend.received.contains("POST /resultados"))
        assertTrue(server.backend.received.contains("GET /feedback/ganhadores"))
    }

    @Test
    fun turningTheDeviceOnTheWinnersTabKeepsTheAppOpen() {
        val host = AppHost()
        openWinnersTab(host)

        val screen = host.rotate()

        assertEquals(HomeActivity::class.java, screen.javaClass)
    }

    @Test
    fun theNextPagesOfASearchKeepItsTerm() {
        // Twelve weekly draws that took place after January's: more than a page of results for "Semanal".
        val weekly = (1..12).map { week ->
            CouponData.Promotion(900 + week, "apcapdobem", "Sorteio Semanal $week", "01/03/2026", "31/12/2026", "https://localhost/regulamento/9",
                mutableListOf(CouponData.Draw(9000 + week, 1, "principal", 1, "R$ 1.000,00", "%02d/03/2026 20:00".format(week), listOf("01", "02"))))
        }
        // Ids 901 to 912, each promotion with a single draw whose id is 9000 plus its week, so the
        // twelve have distinct ids and names.
        server.backend.data.coupons.promotions.addAll(weekly)
        try {
            val host = AppHost()
            val home = openWinnersTab(host)
            // Pages are child fragments of home's fragments, so all of them are searched. single()
            // throws unless exactly one list holds January's draw.
            val rows = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<WinnersContentFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.winnersContentRv)!! }
                .single { (it.adapter as WinnersContentAdapter).mList.any { result -> result.nome == "Sorteio de Janeiro" } }

            // The search field is in the row at position 0, which is laid out because the list is
            // still at its top.
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.winnersSearchEt)!!.apply {
                setText("Semanal")
                // Sends the search as the keyboard's search key would.
                onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            }
            host.settle()
            // Scrolling to the last row lets the list ask for its next page, and that request must
            // carry the same term.
            rows.scrollToPosition(rows.adapter!!.itemCount - 1)
            host.settle()

            val names = (rows.adapter as WinnersContentAdapter).mList.map { it.nome }
            // There are twelve names and all are weekly. A next page fetched without the term
            // would add other results and fail one of the two checks.
            assertEquals(names.toString(), 12, names.size)
            // nome is nullable, hence the !!; a null name fails the test.
            assertTrue(names.toString(), names.all { it!!.startsWith("Sorteio Semanal") })
        } finally {
            server.backend.data.coupons.promotions.removeAll(weekly)
        }
    }
}
