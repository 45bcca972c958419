/*
 * Tests the profile screen reached from home's account tab. Each test opens it with the demo
 * session, edits CheckableEditText fields and taps save. It then checks the user record kept by
 * the backend and how many POST /usuario/atualizar requests arrived. The request log is never
 * cleared here, so tests take the count before acting and compare it after.
 */
package br.com.telvazo.apcap.ui.perfil

import android.view.View
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PerfilActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /** Starts the app with a session and opens "Meus dados" from the account tab. */
    private fun openProfile(): PerfilActivityExpiration {
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        home.requireViewById<View>(R.id.account_menu_my_data).performClick()
        return host.settle() as PerfilActivityExpiration
    }

    private fun PerfilActivityExpiration.field(id: Int) = requireViewById<CheckableEditText>(id)

    /**
     * Counts over the whole log shared by the class, so only differences between two calls are
     * meaningful.
     */
    private fun updatesSent() = server.backend.received.count { it == "POST /usuario/atualizar" }

    @Test
    fun profileIsUpdated() {
        val profile = openProfile()
        // The fields are filled from the backend's record for the demo CPF.
        assertEquals("Maria da Silva", profile.field(R.id.nameEditText).text)
        assertEquals("Avenida Paulista", profile.field(R.id.streetEditText).text)

        profile.field(R.id.emailEditText).setText("maria.silva@localhost")
        profile.field(R.id.phoneEditText).setText("(21) 98888-7777")
        profile.field(R.id.numberEditText).setText("2000")
        profile.requireViewById<View>(R.id.perfil_saveButton).performClick()
        host.settle()

        assertTrue(host.visibleTexts().contains(profile.getString(R.string.perfil_success_update_title)))
        val user = server.backend.data.users.getValue(BackendData.DEMO_CPF)
        assertEquals("maria.silva@localhost", user["email"].asString)
        // "(21) 98888-7777" must be stored split, as ddd "21" and celular "988887777", without
        // punctuation.
        assertEquals("21", user["ddd"].asString)
        assertEquals("988887777", user["celular"].asString)
        assertEquals("2000", user["numero"].asString)
        assertEquals("Maria da Silva", user["nomeCompleto"].asString)

        // Dismissing the success dialog closes the profile and leaves HomeActivity current.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.genericDialogPositiveBtn).performClick()
        host.settle()
        assertEquals(HomeActivity::class.java, host.current.javaClass)
    }

    @Test
    fun uneditedPhoneIsSavedAsItWas() {
        // A lambda reads the record again on each call, so before and after are compared as
        // separate reads of ddd and celular.
        val phone = { server.backend.data.users.getValue(BackendData.DEMO_CPF).let { listOf(it["ddd"], it["celular"]) } }
        val before = phone()
        val profile = openProfile()

        profile.requireViewById<View>(R.id.perfil_saveButton).performClick()
        host.settle()

        assertTrue(host.visibleTexts().contains(profile.getString(R.string.perfil_success_update_title)))
        // Saving with no edit must store the phone as it was, not a changed version of the number
        // shown in the field.
        assertEquals(before, phone())
    }

    @Test
    fun emptyFieldStopsTheSave() {
        val profile = openProfile()
        val sent = updatesSent()

        // An empty complement stops the save before any request: the screen stays and the count is
        // unchanged.
        profile.field(R.id.complementEditText).setText("")
        profile.requireViewById<View>(R.id.perfil_saveButton).performClick()
        host.settle()

        assertEquals(PerfilActivityExpiration::class.java, host.current.javaClass)
        assertEquals(sent, updatesSent())
    }

    @Test
    fun refusedUpdateKeepsTheScreen() {
        val profile = openProfile()
        val sent = updatesSent()
        val email = profile.field(R.id.emailEditText).text

        // "maria" passes the screen's checks and is sent (count + 1), but the backend refuses it;
        // the screen stays, no success title shows and the stored email is unchanged.
        profile.field(R.id.emailEditText).setText("maria")
        profile.requireViewById<View>(R.id.perfil_saveButton).performClick()
        host.settle()

        assertEquals(PerfilActivityExpiration::class.java, host.current.javaClass)
        assertEquals(sent + 1, updatesSent())
        assertTrue(host.visibleTexts().none { it == profile.getString(R.string.perfil_success_update_title) })
        assertEquals(email, server.backend.data.users.getValue(BackendData.DEMO_CPF)["email"].asString)
    }
}
