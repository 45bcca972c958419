/*
 * Checks the in-app notification list. Push messages are handed straight to the app's Firebase
 * messaging service, the list is opened from the bell on home's toolbar, and the screen is read
 * through its visible texts. Stored notifications are read back through NotificationsRepository to
 * show that deletions and the per-user filter act on storage and not only on the screen. rowOf
 * searches the view tree to find the list item that holds a given title.
 */
package br.com.telvazo.apcap.ui.notifications

import android.app.NotificationManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.remote.firebase.FirebaseMessagingService
import br.com.telvazo.apcap.data.repositories.NotificationsRepository
import br.com.telvazo.apcap.ui.home.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * JUnit builds a new instance for each test, so every test gets its own AppHost while the
     * backend stays shared.
     */
    private val host = AppHost()

    /** A push message as Firebase delivers it to the app's messaging service. */
    private fun push(title: String, message: String, date: String) {
        // The service is created through Robolectric, and onMessageReceived gets a message with
        // only a data map and no notification payload.
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage("sender", mapOf("titulo" to title, "mensagem" to message, "dataHora" to date), null)
        )
    }

    /** Opens the notification list from the bell on home's toolbar. */
    private fun openNotifications(): NotificationsActivityExpiration {
        val home = host.launch() as HomeActivity
        shadowOf(home).clickMenuItem(R.id.action_notifications)
        // settle returns the activity that is current once pending work has run, here the list
        // opened by the menu item.
        return host.settle() as NotificationsActivityExpiration
    }

    /** The row of the list that shows [title]. */
    private fun rowOf(view: View, title: String): View? = when {
        // The climb stops at the child of the RecyclerView, so the whole item is returned and its
        // long click reaches the list's handler. If the title has no RecyclerView ancestor, the
        // climb reaches a parent that is not a View and the cast throws.
        view is TextView && view.id == R.id.itemNotificationTitleTv && view.text == title -> {
            var row: View = view
            while (row.parent !is RecyclerView) row = row.parent as View
            row
        }
        // Depth-first search over children; the sequence stops at the first match, and the result
        // is null when no title matches.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { rowOf(view.getChildAt(it), title) }.firstOrNull()
        else -> null
    }

    @Test
    fun receivedNotificationsAreListedAndDeleted() {
        server.storeSession()
        push("Sorteio de sábado", "Confira o resultado do sorteio.", "01/03/2026 20:00")
        push("Estacionamento", "Seu CAD termina em 10 minutos.", "02/03/2026 10:50")

        val screen = openNotifications()

        val texts = host.visibleTexts()
        // indexOf gives -1 for a missing title, so this check fails unless both titles are shown
        // with the later-dated "Estacionamento" above the earlier one.
        assertTrue(texts.indexOf("Estacionamento") in 0 until texts.indexOf("Sorteio de sábado"))
        assertTrue(texts.contains("Seu CAD termina em 10 minutos."))

        // The long click opens a confirmation dialog, and its positive button deletes the item.
        rowOf(screen.window.decorView, "Sorteio de sábado")!!.performLongClick()
        host.settle()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.genericDialogPositiveBtn).performClick()
        host.settle()

        assertEquals(screen.getString(R.string.notification_delete_success), ShadowToast.getTextOfLatestToast())
        assertFalse(host.visibleTexts().contains("Sorteio de sábado"))
        // Reads the stored notifications, not the screen, so the deletion must have reached
        // storage.
        val stored = NotificationsRepository.getAll().blockingGet().map { it.title }
        assertTrue(stored.contains("Estacionamento"))
        assertFalse(stored.contains("Sorteio de sábado"))
    }

    @Test
    fun tappingTheSystemNotificationOpensItsOwnMessage() {
        server.storeSession()
        push("Estacionamento", "Seu CAD termina em 10 minutos.", "02/03/2026 10:50")
        push("Resultado do sorteio", "Confira o resultado do sorteio.", "03/03/2026 20:00")

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The last system notification belongs to the second push, so its content intent must open
        // that message and not the first.
        shadowOf(manager).allNotifications.last().contentIntent.send()
        host.settle()

        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("Confira o resultado do sorteio."))
    }

    @Test
    fun otherUsersNotificationsAreNotShown() {
        server.storeSession()
        // Stored directly under another CPF as loggedUser; the list for the session user must
        // leave it out while showing that user's own push.
        NotificationsRepository.addNotification(
            NotificationModel(title = "De outra pessoa", subtitle = "Não é sua", dataHora = null, imageUrl = null,
                imageLink = null, link = null, product = null, buttonLink = null, loggedUser = "11144477735")
        ).blockingGet()
        push("Bem-vinda", "Sua conta está pronta.", "03/03/2026 09:00")

        openNotifications()

        val texts = host.visibleTexts()
        assertTrue(texts.contains("Bem-vinda"))
        assertFalse(texts.contains("De outra pessoa"))
    }
}
