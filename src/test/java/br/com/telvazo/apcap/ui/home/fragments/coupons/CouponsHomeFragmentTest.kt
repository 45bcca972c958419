/*
 * Drives the home screen's coupons tab end to end under Robolectric, against a backend that
 * BackendRule starts once for the whole class. openCouponsTab stores a session, launches into
 * HomeActivity and taps the bottom bar, then waits one second of main-looper time so each page
 * fetches its coupons. rows() reaches into the tab's child fragments for the list that the tests
 * scroll, search and tap. The backend data outlives each test, so tests that add coupons remove
 * them in a finally block. The searching test also deletes the copies the app kept locally.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import backend.BackendRule
import backend.CouponData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.CouponDataSource
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.login.LoginActivity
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
class CouponsHomeFragmentTest {

    companion object {
        /**
         * Shared by every test in the class, so anything a test adds to server.backend.data stays
         * visible to the tests after it unless it is removed.
         */
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** Opens the coupons tab of home, as the user does from the bottom bar, and waits for its first page. */
    private fun openCouponsTab(host: AppHost): HomeActivity {
        // The session must be stored before launch; otherwise the app would not open on home and
        // the cast to HomeActivity would fail.
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.findViewById<View>(R.id.action_coupons)!!.performClick()
        // Settling before idleFor lets the tab's pages attach first, and the settle after it runs
        // the work that the delayed request set off.
        host.settle()
        // A page asks for its coupons a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()
        return home
    }

    /** The list of the coupons page of the product in front. */
    private fun HomeActivity.rows(): RecyclerView {
        // single() throws unless exactly one fragment of the type is found, so a tab with no
        // coupons page fails here instead of returning some other list.
        val tab = supportFragmentManager.fragments.filterIsInstance<CouponsHomeFragment>().single()
        val page = tab.childFragmentManager.fragments.filterIsInstance<CouponsFragment>().single()
        return page.requireView().findViewById(R.id.couponsRv)!!
    }

    @Test
    fun couponsTabListsTheUsersCouponsNewestFirst() {
        val host = AppHost()

        openCouponsTab(host)

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("APCAP DO BEM"))
        assertTrue(texts.toString(), texts.contains("ZEP DA SORTE"))
        // The app's word for its certificates: the bottom bar's label and the rows.
        assertTrue(texts.toString(), texts.containsAll(listOf("Cupons", "Número do cupom", "Ver detalhes do cupom")))
        // Checks presence and order at once. With "246.810" at index 3 and "123.456" at index 7, 3
        // lies in 0 until 7. If "123.456" were missing, its index of -1 would make the range empty
        // and the check would fail.
        assertTrue(texts.toString(), texts.indexOf("246.810") in 0 until texts.indexOf("123.456"))
        assertTrue(texts.contains("Sorteio de Fevereiro"))
        // The rows depend on both requests reaching the backend, checked here by the recorded
        // request lines.
        assertTrue(server.backend.received.contains("GET /cupom/total"))
        assertTrue(server.backend.received.contains("POST /cupom"))
    }

    @Test
    fun searchingByDateAfterScrollingListsOnlyThatDaysCoupons() {
        // Three pages of coupons, which the user scrolls through before searching.
        val more = (10..34).map { CouponData.Coupon(3000 + it, backend.BackendData.DEMO_CPF, "apcapdobem", 11,
            "01/03/2026 10:$it", "APD", "", "", "", listOf(CouponData.LuckNumber("1000$it", emptyList()))) }
        // Twenty-five coupons with ids 3010 to 3034, each with one luck number built from its
        // index; for example, index 10 gives id 3010 and number "100010".
        server.backend.data.coupons.coupons.addAll(more)
        try {
            val host = AppHost()
            val home = openCouponsTab(host)
            // Scrolling to the last row twice, settling each time, takes the list to its end so it
            // asks for later pages. The adapter is read again on each pass because its item count
            // grows.
            repeat(2) { home.rows().scrollToPosition(home.rows().adapter!!.itemCount - 1); host.settle() }
            // The search box sits in the row at position 0, and findViewHolderForAdapterPosition
            // returns null for rows that are not laid out, so the list goes back to the top first.
            home.rows().scrollToPosition(0)
            host.settle()

            home.rows().findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<SearchView>(R.id.couponsSv)!!.setQuery("10/01/2026", true)
            host.settle()

            // Even after the later pages were loaded, the search must narrow the adapter's list to
            // a single coupon.
            assertEquals(1, (home.rows().adapter as CouponsAdapter).mList.size)
            val texts = host.visibleTexts()
            assertTrue(texts.toString(), texts.contains("123.456"))
            assertTrue(texts.toString(), !texts.contains("246.810"))
        } finally {
            server.backend.data.coupons.coupons.removeAll(more)
            // The list kept them for offline use, in the app's store that outlives this test.
            val kept = CouponDataSource::class.java.getDeclaredField("box").apply { isAccessible = true }.get(CouponDataSource)
            more.forEach { (kept as io.objectbox.Box<*>).remove(it.id.toLong()) }
        }
    }

    @Test
    fun aCouponStillBeingProcessedShowsTheWaitDialog() {
        // Id -1 and no luck numbers make this the coupon that the tab counts as still being
        // processed.
        val processing = CouponData.Coupon(-1, backend.BackendData.DEMO_CPF, "apcapdobem", 11, "07/02/2026 08:00", "APD",
            "", "", "", emptyList())
        server.backend.data.coupons.coupons.add(processing)
        try {
            val host = AppHost()
            val home = openCouponsTab(host)
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().any { it.startsWith("Estamos processando 1") })

            // Position 0 holds the search box, so position 1 is the first row after it. Tapping it
            // must show the wait dialog and must not open another screen.
            home.rows().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            host.settle()

            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Aguarde"))
            assertEquals(HomeActivity::class.java, host.current.javaClass)
        } finally {
            server.backend.data.coupons.coupons.remove(processing)
        }
    }

    @Test
    fun turningTheDeviceOnTheCouponsTabKeepsTheAppOpen() {
        val host = AppHost()
        openCouponsTab(host)

        // rotate() returns the activity in front after the configuration change, and that activity
        // must still be home.
        val screen = host.rotate()

        assertEquals(HomeActivity::class.java, screen.javaClass)
    }

    @Test
    fun theZepTabListsInstantCouponsToReveal() {
        val host = AppHost()
        val home = openCouponsTab(host)

        // The user moves to the second page (tapping its tab scrolls there, which needs drawing).
        home.findViewById<ViewPager>(R.id.couponsVp)!!.setCurrentItem(1, false)
        host.settle()
        // The second page gets the same one-second wait as the first before it asks for its
        // coupons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()

        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("ZÉP DÁ SORTE", "135.790", "VEJA SUA\nFRASE")))
        // The first page's coupon must not show on this page.
        assertTrue(texts.toString(), !texts.contains("246.810"))
    }

    @Test
    fun anExpiredSessionOnTheCouponsTabAsksToLogInAgain() {
        server.storeSession()
        val host = AppHost()
        val home = host.launch()
        // The session is dropped only after home is up, so the launch succeeds and it is the
        // coupons tab that meets the unknown session.
        server.backend.data.sessions.clear()

        home.findViewById<View>(R.id.action_coupons)!!.performClick()
        val screen = host.settle()

        assertEquals(LoginActivity::class.java, screen.javaClass)
        // Returning to login this way also clears the stored authorization to an empty string.
        assertEquals("", PreferencesHelper.getInstance().prefUserAuthorization)
    }
}
