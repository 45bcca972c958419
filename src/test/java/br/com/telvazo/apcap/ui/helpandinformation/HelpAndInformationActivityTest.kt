/*
 * Checks the help and information screen opened from home's account tab. It must list the
 * questions and the contact details fetched from the backend, keep them through a rotation, and
 * filter them by the search box. openHelp stores a session, launches home, taps through the
 * account menu and returns the activity in front, cast to the help screen.
 */
package br.com.telvazo.apcap.ui.helpandinformation

import android.support.v7.widget.SearchView
import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import host.AppHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpAndInformationActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * JUnit creates an instance for each test, so every test has its own host.
     */
    private val host = AppHost()

    private fun openHelp(): HelpAndInformationActivity {
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        home.requireViewById<View>(R.id.account_menu_help_informations).performClick()
        return host.settle() as HelpAndInformationActivity
    }

    @Test
    fun showsTheQuestionsOfTheProductAndTheCallCenter() {
        openHelp()

        val texts = host.visibleTexts()
        assertTrue(texts.containsAll(listOf("Como compro créditos de Zona Azul?", "Quanto tempo vale um CAD?")))
        assertTrue(texts.containsAll(listOf("0800 000 0000", "atendimento@localhost")))
        assertTrue(server.backend.received.contains("POST /faq/listar"))
    }

    @Test
    fun theQuestionsStayThroughATurnOfTheDevice() {
        openHelp()

        // Rotating recreates the activity, so the questions have to survive the configuration
        // change.
        host.rotate()

        assertTrue(host.visibleTexts().containsAll(listOf("Como compro créditos de Zona Azul?", "Quanto tempo vale um CAD?")))
    }

    @Test
    fun searchFiltersTheQuestions() {
        val screen = openHelp()

        val search = screen.requireViewById<SearchView>(R.id.informationSv)
        // Submitting the query (true) narrows the list to the questions that match it.
        search.setQuery("dois carros", true)
        host.settle()

        var texts = host.visibleTexts()
        assertTrue(texts.contains("Posso estacionar dois carros ao mesmo tempo?"))
        assertFalse(texts.contains("Quanto tempo vale um CAD?"))

        // An empty query, not submitted, must bring every question back.
        search.setQuery("", false)
        host.settle()
        texts = host.visibleTexts()
        assertTrue(texts.containsAll(listOf("Posso estacionar dois carros ao mesmo tempo?", "Quanto tempo vale um CAD?")))
    }
}
