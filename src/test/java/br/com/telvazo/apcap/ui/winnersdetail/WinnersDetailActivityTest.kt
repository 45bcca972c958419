/*
 * Opens a result from home's winners tab and checks its detail screen: the detail request, the
 * winners' names and places in each draw, the video button of the first draw and the rules button,
 * which starts a viewer for the regulation page. openResult() goes through home, waits a second
 * for the winners page to ask for its results, and taps a row of its list. texts() gathers,
 * depth-first in child order, the text of every view with a given id, so rows come out in list
 * order.
 */
package br.com.telvazo.apcap.ui.winnersdetail

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.winners.WinnersContentFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the short lists here is laid out and shown.
@Config(qualifiers = "h2000dp")
class WinnersDetailActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** Opens the winners tab of home and taps the newest result of Apcap do Bem. */
    private fun openResult(host: AppHost): android.app.Activity {
        server.storeSession()
        // Home is a FragmentActivity, so its fragments can be reached below.
        val home = host.launch() as android.support.v4.app.FragmentActivity
        home.findViewById<View>(R.id.action_winners)!!.performClick()
        host.settle()
        // A page asks for its results a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()
        // single() takes the only visible fragment on home, then the only WinnersContentFragment
        // inside it; either throws if there is none or more than one.
        val page = home.supportFragmentManager.fragments.single { it.isVisible }
            .childFragmentManager.fragments.filterIsInstance<WinnersContentFragment>().single()
        // findViewHolderForAdapterPosition gives null for a row not laid out, so the tall screen
        // keeps position 1 laid out for the click.
        page.requireView().findViewById<RecyclerView>(R.id.winnersContentRv)!!
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return host.settle()
    }

    /**
     * A view with a matching id must be a TextView, or the cast throws; views under a match are
     * not searched.
     */
    private fun texts(view: View, id: Int): List<String> =
        if (view.id == id) listOf((view as TextView).text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) }
        else emptyList()

    @Test
    fun aResultShowsTheWinnersOfEachDraw() {
        val host = AppHost()

        val screen = openResult(host)

        assertEquals(WinnersDetailActivity::class.java, screen.javaClass)
        // The row tapped is result 10, whose details are requested here.
        assertTrue(server.backend.received.contains("GET /resultados/10"))
        val list = screen.findViewById<View>(R.id.winnerDetailRv)!!
        // The names come out in row order: one entry per row of the list.
        assertEquals(listOf("João Pereira", "Maria da Silva"), texts(list, R.id.itemWinnerNameTv))
        assertEquals(listOf("Vila Mariana - São Paulo - SP", "Centro - São Paulo - SP"), texts(list, R.id.itemWinnerCityTv))
        // The first draw's video can be played from its row.
        assertTrue(list.findViewById<View>(R.id.itemWinnerDetailBannerYtBtn)!!.isShown)
    }

    @Test
    fun theRulesButtonOpensTheResultsRegulation() {
        val host = AppHost()
        val screen = openResult(host)

        // The rules button sits in the row at position 0.
        screen.findViewById<RecyclerView>(R.id.winnerDetailRv)!!.findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.winnerDetailRulesBtn)!!.performClick()

        // peekNextStartedActivity reads the started intent without removing it.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://localhost/regulamento/10", opened.dataString)
    }
}
