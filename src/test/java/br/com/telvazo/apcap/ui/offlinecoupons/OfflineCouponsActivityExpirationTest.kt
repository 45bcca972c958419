/*
 * Checks what the coupons screens show with the backend stopped. visitCouponsTab must run first:
 * while the backend is up it opens the coupons tab so that the app stores its tabs and first page.
 * It then points ApplicationBox at the store the repositories wrote. Each test stops the backend
 * only after that visit and restarts it in finally, so later tests in the class find it running
 * again.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.BackendData
import backend.BackendRule
import backend.CouponData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.ApplicationBox
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.ui.couponsdetail.CouponDetailActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsFragment
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsHomeFragment
import host.AppHost
import io.objectbox.Box
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// A tall screen, so that every row of the short lists here is laid out and shown.
@Config(qualifiers = "h2000dp")
class OfflineCouponsActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /** Opens the coupons tab of home, which keeps its tabs and first page for offline use. */
    private fun visitCouponsTab(host: AppHost): FragmentActivity {
        server.storeSession()
        val home = host.launch() as FragmentActivity
        // The bottom-navigation item is clicked as a view, and host.settle then lets the tab's
        // fragments attach.
        home.findViewById<View>(R.id.action_coupons)!!.performClick()
        host.settle()
        // A page asks for its coupons a second after it shows, once its presenter is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        host.settle()
        // Robolectric makes a new Application, and with it a new ObjectBox store, for each test,
        // while the app's repositories keep the store they first used; on a device there is one
        // store per process, so the screens here read the one the repositories wrote.
        val box = HomeRepository::class.java.getDeclaredField("box").apply { isAccessible = true }.get(HomeRepository)
        // The store is read from the private store field of the Box held in HomeRepository's
        // private box field; renaming either field makes this throw.
        ApplicationBox.store = Box::class.java.getDeclaredField("store").apply { isAccessible = true }.get(box) as BoxStore
        return home
    }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, text) }

    /**
     * Matches on the whole text of any TextView at any depth; && binds tighter than ||, so each
     * side is one view test.
     */
    private fun shows(view: View, text: String): Boolean =
        view is android.widget.TextView && view.text.toString() == text ||
            view is android.view.ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it), text) }

    @Test
    fun withoutConnectionTheCouponsTabOffersTheCouponsSeenBefore() {
        val host = AppHost()
        val home = visitCouponsTab(host)
        server.backend.stop()
        try {
            // With the backend stopped, asking home to open a coupon leads to the no-connection
            // dialog, whose positive button opens the offline coupons screen.
            host.open(home.createHomeIntent(openCoupon = true))
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Você está sem conexão com a internet."))

            ShadowDialog.getLatestDialog().findViewById<View>(R.id.genericDialogPositiveBtn)!!.performClick()
            val screen = host.settle()

            assertEquals(OfflineCouponsActivityExpiration::class.java, screen.javaClass)
            val texts = host.visibleTexts()
            assertTrue(texts.toString(), texts.containsAll(listOf("APCAP DO BEM", "246.810", "123.456")))
            // Besides being present, 246.810 must appear above 123.456 in the offline list.
            assertTrue(texts.toString(), texts.indexOf("246.810") < texts.indexOf("123.456"))
        } finally {
            server.backend.start()
        }
    }

    @Test
    fun offlineOnlyCouponsWhoseDetailsWereSeenOpen() {
        // This coupon is added to the backend so it appears in the list, but its details are never
        // opened; its luck number 112233 shows as 112.233.
        val fresh = CouponData.Coupon(1099, BackendData.DEMO_CPF, "apcapdobem", 11, "09/02/2026 11:00", "APD",
            "0001099", "S1T2U3V4", "7788", listOf(CouponData.LuckNumber("112233", listOf("01", "13", "24", "37", "42"))))
        server.backend.data.coupons.coupons.add(fresh)
        val host = AppHost()
        val home = visitCouponsTab(host) as android.support.v7.app.AppCompatActivity
        // Goes from home to the single CouponsHomeFragment and then to its single child
        // CouponsFragment; single() throws if either is missing or repeated.
        val page = home.supportFragmentManager.fragments.filterIsInstance<CouponsHomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CouponsFragment>().single()
        // Opening 123.456's details while the backend runs is what the test expects to make it
        // openable offline later.
        row(page.requireView().findViewById(R.id.couponsRv)!!, "123.456").performClick()
        host.settle()
        // Back to home before stopping the backend, so the offline screen is opened from home's
        // context.
        host.current.onBackPressed()
        host.settle()
        server.backend.stop()
        try {
            // The offline screen is opened directly, not through the dialog used in the first
            // test.
            val offline = host.open(home.createOfflineCouponsActivityIntent()) as FragmentActivity
            // The list is taken from the first visible fragment, meaning the tab shown first.
            val list = offline.supportFragmentManager.fragments.first { it.isVisible }.view!!
                .findViewById<RecyclerView>(R.id.couponsRv)!!

            // The coupon whose details were never seen gets a no-connection message instead of
            // opening.
            row(list, "112.233").performClick()
            host.settle()
            assertTrue(host.visibleTexts().toString(),
                host.visibleTexts().contains("Você está sem conexão. Seus cupons serão exibidos assim que a conexão voltar."))
            // The dialog is dismissed so the next click reaches the list.
            ShadowDialog.getLatestDialog().dismiss()

            row(list, "123.456").performClick()
            val screen = host.settle()
            assertEquals(CouponDetailActivity::class.java, screen.javaClass)
            // A1B2C3D4 in the details shows they came from what was stored during the earlier
            // visit.
            assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("A1B2C3D4"))
        } finally {
            server.backend.start()
            // Removed from the shared backend so later tests do not see the extra coupon.
            server.backend.data.coupons.coupons.remove(fresh)
        }
    }
}
