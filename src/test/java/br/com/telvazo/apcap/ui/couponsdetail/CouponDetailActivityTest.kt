/*
 * Drives the coupon detail screen on Robolectric against a backend fake shared by the whole class.
 * Each test stores a session, launches home, switches to the coupons tab and taps a row, then
 * checks what the detail shows and which requests reached the backend. openCoupon must run first:
 * it returns the activity in front after settling, which is the detail screen, or home again when
 * a promotion is still being counted. winnerNames walks the detail list's view tree to read the
 * winners' names in layout order. The counting test changes shared backend data and restores it in
 * finally, because the server lives as long as the class.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.dialogpickdraw.PickDrawDialog
import br.com.telvazo.apcap.ui.dialogwinner.WinnerDialog
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsFragment
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsHomeFragment
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the short lists here is laid out and shown.
@Config(qualifiers = "h2000dp")
class CouponDetailActivityTest {

    /**
     * One backend serves the whole class, so a change a test makes to its data is seen by the
     * tests after it unless it is undone.
     */
    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** Opens the coupons tab of home and taps the coupon in [position] of the list (1 is the newest). */
    private fun openCoupon(host: AppHost, position: Int): android.app.Activity {
        // Stored before launching, so the app starts with a signed-in user.
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.findViewById<View>(R.id.action_coupons)!!.performClick()
        host.settle()
        // A page asks for its coupons a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()
        // single() fails the test if the tab or its page is missing or duplicated, instead of
        // tapping the wrong list.
        val tab = home.supportFragmentManager.fragments.filterIsInstance<CouponsHomeFragment>().single()
        val page = tab.childFragmentManager.fragments.filterIsInstance<CouponsFragment>().single()
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, hence the
        // tall screen; the !! turns a missing row into a failure.
        page.requireView().findViewById<RecyclerView>(R.id.couponsRv)!!
            .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // settle returns the activity now in front, which the callers check themselves.
        return host.settle()
    }

    /** The names of the winners the detail lists, in every draw. */
    private fun winnerNames(screen: android.app.Activity): List<String> {
        val names = mutableListOf<String>()
        // Recurses depth first, so the names come in the order their rows are laid out, across all
        // draws.
        fun collect(view: View) {
            if (view.id == R.id.itemWinnerNameTv) names.add((view as android.widget.TextView).text.toString())
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(screen.findViewById(R.id.couponDetailRv)!!)
        return names
    }

    @Test
    fun aFinishedCouponShowsItsDrawsAndWinners() {
        val host = AppHost()

        // Position 2 is the finished coupon whose detail is asked for with id 1001.
        val screen = openCoupon(host, 2)

        assertEquals(CouponDetailActivity::class.java, screen.javaClass)
        assertTrue(server.backend.received.contains("GET /cupom/detalhe/1001"))
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("A1B2C3D4"))
        assertEquals(listOf("João Pereira", "Maria da Silva"), winnerNames(screen))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.couponDetailWinnerBtn)!!.visibility)

        // The winner button opens the winner dialog over the detail.
        screen.findViewById<View>(R.id.couponDetailWinnerBtn)!!.performClick()
        host.settle()
        assertTrue(ShadowDialog.getLatestDialog() is WinnerDialog)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Parabéns, você ganhou!"))
    }

    @Test
    fun aFinishedCouponOffersToWatchItsDraws() {
        val host = AppHost()

        val screen = openCoupon(host, 2)

        // The game opens at once on the choice of the draw to watch, which the button opens again.
        assertTrue(screen.findViewById<View>(R.id.itemCouponDetailHeaderWatchDrawBtn)!!.isShown)
        assertTrue(ShadowDialog.getLatestDialog() is PickDrawDialog)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Um carro 0 km", "R$ 10.000,00")))
    }

    @Test
    fun aCouponWhosePromotionIsStillBeingCountedWaitsForItsDozens() {
        // The test expects promotion 11 to be the newest coupon's promotion; the !! fails if the
        // backend has no such promotion.
        val promotion = server.backend.data.coupons.promotion(11)!!
        promotion.counting = true
        try {
            val host = AppHost()
            openCoupon(host, 1)
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Ainda não há dezenas sorteadas para este cupom."))

            // Accepting the notice leaves the detail, so home is in front again.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.genericDialogPositiveBtn)!!.performClick()
            val screen = host.settle()

            assertEquals(HomeActivity::class.java, screen.javaClass)
        } finally {
            promotion.counting = false
        }
    }
}
