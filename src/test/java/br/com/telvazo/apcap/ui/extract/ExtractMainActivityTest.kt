/*
 * Checks the extract screen reached from home's account tab: the default list of parkings, the
 * period filter, the purchase tab that merges rows of one purchase, the product tab, and the
 * insurance ticket's detail page. openExtract resets the stored filter to none before launching,
 * so a filter saved by an earlier test hides no rows, and then it navigates and casts the activity
 * in front. showTab jumps the pager to a type's page by the type's index in the adapter. tapText
 * and find locate a text by exact match and click its nearest ancestor that listens for clicks.
 */
package br.com.telvazo.apcap.ui.extract

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import backend.WalletData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.extract.insurance_info.InsuranceInfoActivityExpiration
import br.com.telvazo.apcap.ui.home.NavigationBottom
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** On a tall screen, so that whole lists show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class ExtractMainActivityTest {

    /**
     * One backend for the whole class, so data changed by one test carries into the next.
     */
    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh host.
     */
    private val host = AppHost()

    /** Starts the app with a session, taps the account tab and there the extract. */
    private fun openExtract(): ExtractMainActivity {
        server.storeSession()
        // The filter persists in preferences, so without this reset one test's choice would carry
        // into the next.
        PreferencesHelper.getInstance().extractFilter = ExtractFilter.NONE
        host.launch().requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        host.current.requireViewById<View>(R.id.account_menu_extract).performClick()
        return host.settle() as ExtractMainActivity
    }

    private fun showTab(screen: ExtractMainActivity, type: ExtractMainActivity.ExtractType) {
        val pager = screen.requireViewById<ViewPager>(R.id.viewpager)
        // The page index is the type's place in the adapter's mType list; false skips the scroll
        // animation, so settle sees the page at once.
        pager.setCurrentItem((pager.adapter as ExtractMainActivity.ViewPagerAdapter).mType.indexOf(type), false)
        host.settle()
    }

    private fun tapText(root: View, text: String) {
        // Fails with the missing text named, instead of with a null pointer later.
        var view: View? = find(root, text) ?: error("No \"$text\" shown")
        // A text view inside a row often has no listener of its own; climbing the parents reaches
        // the row or button that has one. If no ancestor has one, view ends up null and the !!
        // fails.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        host.settle()
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        // Depth first, so when a text appears more than once, the earliest match in child order
        // wins.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun showsTheBlueZoneParkings() {
        openExtract()

        assertTrue(host.visibleTexts().containsAll(listOf("UZ-0001", "UZ-0002", "UZ-0003", "Rua Augusta, 100")))
        assertTrue(server.backend.received.contains("POST /cad/cadsUtilizados"))
    }

    @Test
    fun filterKeepsOnlyThePeriodChosen() {
        val screen = openExtract()

        shadowOf(screen).clickMenuItem(R.id.action_filter)
        host.settle()
        // The filter dialog lists the filters by title; after the week is picked, only the newest
        // parking may remain.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, ExtractFilter.WEEK.title)

        assertTrue(host.visibleTexts().contains("UZ-0001"))
        assertFalse(host.visibleTexts().contains("UZ-0002"))
        assertFalse(host.visibleTexts().contains("UZ-0003"))
    }

    @Test
    fun boughtApcapsOfOnePurchaseShowAsOne() {
        // Adds a third bought credit, from a day ago and paid with "Saldo", to the ones the
        // fixture already has.
        server.backend.data.wallet.boughtCads.add(WalletData.BoughtCad(BackendData.DEMO_CPF, WalletData.Value(12.99f),
            WalletData.Cad(WalletData.dateTime(WalletData.daysAgo(1)), "CZ-0003", "N"), "Saldo"))
        val screen = openExtract()

        showTab(screen, ExtractMainActivity.ExtractType.BUY_BLUEZONE)

        // The backend holds two rows for CZ-0001, yet the screen must show it only once, because
        // rows of one purchase are merged.
        assertEquals(2, server.backend.data.wallet.boughtCads.count { it.cad.autenticacao == "CZ-0001" })
        assertEquals(1, host.visibleTexts().count { it == "CZ-0001" })
        assertTrue(host.visibleTexts().contains("CZ-0002"))
        // R$ 12,99 shows its cents whole.
        assertTrue(host.visibleTexts().containsAll(listOf("CZ-0003", "12", ",99")))
    }

    @Test
    fun productTabShowsItsPurchasesAndGifts() {
        val screen = openExtract()

        showTab(screen, ExtractMainActivity.ExtractType.GOOD_APCAP)

        assertTrue(server.backend.received.contains("POST /extratos/apcapsp"))
        assertTrue(host.visibleTexts().containsAll(listOf("AB-20250001", "AB-20250002", "João Souza")))
        assertFalse(host.visibleTexts().contains("ZS-20250001"))
    }

    @Test
    fun insuranceTicketOpensItsDetail() {
        val screen = openExtract()
        showTab(screen, ExtractMainActivity.ExtractType.INSURANCEAPCAP)
        assertTrue(host.visibleTexts().contains("Seguro Bilhete 4711"))

        // Only one insurance row is shown, so the first button with this id belongs to it.
        screen.requireViewById<View>(R.id.information_about_it_button).performClick()
        val detail = host.settle()

        assertEquals(InsuranceInfoActivityExpiration::class.java, detail.javaClass)
        // The detail renders its page into a WebView by loading data; Robolectric's shadow keeps
        // the last data loaded, so its text can be checked.
        val page = shadowOf(detail.requireViewById<WebView>(R.id.pageContent)).lastLoadData.data
        assertTrue(page.contains("Seguro Bilhete 4711"))
        assertTrue(page.contains("Titular: Maria da Silva"))
    }
}
