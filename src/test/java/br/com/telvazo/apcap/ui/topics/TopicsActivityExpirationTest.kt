/*
 * Opens the notification topics from the account menu, checks the listed topics and the initial
 * state of two switches, flips both, and checks that the backend's stored topics and the messaging
 * subscriptions followed. switchOf() finds a row's switch by the description text shown on that
 * row, since the switches carry no text of their own. Both backend state and subscriptions are
 * read only after a settle, once the clicks have been handled.
 */
package br.com.telvazo.apcap.ui.topics

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import com.google.firebase.messaging.FirebaseMessaging
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopicsActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /** The switch on the row that shows [description]. */
    private fun switchOf(view: View, description: String): Switch? = when {
        // A row matches when its description TextView shows exactly this text; the switch is then
        // looked up in that TextView's parent, the row itself.
        view is TextView && view.id == R.id.itemNotificationTv && view.text == description ->
            (view.parent as ViewGroup).requireViewById(R.id.itemNotificationSwitch)
        // Depth-first, in child order: the first row that matches wins, and null comes back when
        // no view in the tree matches.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { switchOf(view.getChildAt(it), description) }.firstOrNull()
        else -> null
    }

    @Test
    fun topicsAreListedAndTurnedOnAndOff() {
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        home.requireViewById<View>(R.id.accountMenuNotificationLl).performClick()
        val screen = host.settle() as TopicsActivityExpiration

        val texts = host.visibleTexts()
        assertTrue(texts.containsAll(listOf("Promoções", "Novas promoções e ofertas", "Zona Azul", "Novidades da Zona Azul")))
        val news = switchOf(screen.window.decorView, "Novidades da Zona Azul")!!
        val alerts = switchOf(screen.window.decorView, "Avisos de fim do estacionamento")!!
        // The initial states come from the backend: news off, end-of-parking alerts on.
        assertFalse(news.isChecked)
        assertTrue(alerts.isChecked)

        news.performClick()
        alerts.performClick()
        host.settle()

        // Topic groups are flattened into one map from topic code to its active flag; a code
        // missing from the backend would read as null and fail the assertions.
        val topics = server.backend.data.account.topics.flatMap { it.topics }.associate { it.code to it.active }
        assertEquals(true, topics["zonaazul_novidades"])
        assertEquals(false, topics["zonaazul_avisos"])
        // The device's messaging subscriptions must follow the switches as well as the backend.
        val subscribed = FirebaseMessaging.getInstance().subscribedTopics
        assertTrue(subscribed.contains("zonaazul_novidades"))
        assertFalse(subscribed.contains("zonaazul_avisos"))
    }
}
