/*
 * Tests the login screen and logout against the shared backend. launchLogin marks the tutorial as
 * done and stores an empty authorization, so the app opens on LoginActivity. Typing goes through
 * CheckableEditText and is settled each time, since entering a CPF alone may start its lookup.
 * requestsDuring keeps only the requests sent while its action runs, so tests can assert the exact
 * list, including that none went out. The logout test goes the other way, from a stored session
 * back to login, and checks that the backend and the preferences were both cleared.
 */
package br.com.telvazo.apcap.ui.login

import android.support.design.widget.BottomNavigationView
import android.text.method.PasswordTransformationMethod
import android.view.View
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.register.RegisterActivity
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /** Starts the app as after the tutorial, with no session: the login screen. */
    private fun launchLogin(): LoginActivity {
        PreferencesHelper.getInstance().setIsFirstAccess(false)
        PreferencesHelper.getInstance().putUserAuthorization("")
        // The cast holds only if these two settings lead the app to the login screen.
        return host.launch() as LoginActivity
    }

    /** The requests the backend receives while [action] runs. */
    private fun requestsDuring(action: () -> Unit): List<String> {
        // Relies on received only growing: the requests made during the action are the ones past
        // this index. For example, 5 before and 7 after leaves the last 2.
        val before = server.backend.received.size
        action()
        return server.backend.received.drop(before)
    }

    private fun LoginActivity.type(id: Int, text: String) {
        findViewById<CheckableEditText>(id)!!.setText(text)
        // Settling right after each text lets any lookup that the text starts finish before the
        // next step.
        host.settle()
    }

    @Test
    fun cpfAndPasswordLogIn() {
        val requests = requestsDuring {
            val login = launchLogin()
            login.type(R.id.cpfEditText, "529.982.247-25")
            login.type(R.id.passwordEditText, "1234")
            login.findViewById<View>(R.id.signInButton)!!.performClick()
            host.settle()
        }

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        val token = PreferencesHelper.getInstance().prefUserAuthorization
        // The token the app stored must be a live session on the backend for the demo CPF.
        assertEquals(BackendData.DEMO_CPF, server.backend.data.sessions[token])
        assertEquals("Maria da Silva", PreferencesHelper.getInstance().prefUserName)
        // Checks presence only, so neither the order nor any other request is constrained.
        assertTrue(requests.containsAll(listOf("GET /pessoa", "POST /auth")))
    }

    @Test
    fun wrongPasswordIsRefused() {
        val login = launchLogin()
        val sessions = server.backend.data.sessions.size

        login.type(R.id.cpfEditText, "529.982.247-25")
        login.type(R.id.passwordEditText, "4321")
        login.findViewById<View>(R.id.signInButton)!!.performClick()
        host.settle()

        assertEquals(LoginActivity::class.java, host.current.javaClass)
        // The password field must still be masked after the refusal.
        assertTrue(login.findViewById<CheckableEditText>(R.id.passwordEditText)!!.editText.transformationMethod
                is PasswordTransformationMethod)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotBlank())
        assertEquals("", PreferencesHelper.getInstance().prefUserAuthorization)
        // A refused login must not create a session.
        assertEquals(sessions, server.backend.data.sessions.size)
    }

    @Test
    fun unregisteredCpfOpensTheRegistration() {
        val login = launchLogin()

        // Typing a CPF alone is enough: the lookup runs, and since the CPF is unknown,
        // registration opens.
        val requests = requestsDuring { login.type(R.id.cpfEditText, "123.456.789-09") }

        assertEquals(RegisterActivity::class.java, host.current.javaClass)
        // Exactly one request, the lookup, goes out, with no login attempt.
        assertEquals(listOf("GET /pessoa"), requests)
    }

    @Test
    fun cpfTypedAsDigitsIsMaskedAndLookedUp() {
        val login = launchLogin()

        val requests = requestsDuring { login.type(R.id.cpfEditText, "12345678909") }

        // Eleven plain digits come out in the masked form, grouped 3-3-3-2.
        assertEquals("123.456.789-09", login.findViewById<CheckableEditText>(R.id.cpfEditText)!!.text)
        assertEquals(listOf("GET /pessoa"), requests)
        assertEquals(RegisterActivity::class.java, host.current.javaClass)
    }

    @Test
    fun invalidCpfIsNotLookedUp() {
        val login = launchLogin()

        // Differs from a valid CPF used in other tests only in its check digits. It fails that
        // check, so no request at all is sent.
        val requests = requestsDuring { login.type(R.id.cpfEditText, "390.533.447-15") }

        assertEquals(LoginActivity::class.java, host.current.javaClass)
        assertEquals(emptyList<String>(), requests)
    }

    @Test
    fun logoutFromTheAccountTabReturnsToLogin() {
        // The token is kept so the test can check that the backend dropped it.
        val token = server.storeSession()
        val home = host.launch() as HomeActivity

        home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.action_account
        host.settle()
        home.findViewById<View>(R.id.account_menu_exit)!!.performClick()
        // Logging out asks for confirmation in a dialog, which is accepted here.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_accept_button)!!.performClick()
        host.settle()

        assertEquals(LoginActivity::class.java, host.current.javaClass)
        assertTrue(server.backend.received.contains("GET /auth/sair"))
        assertFalse(server.backend.data.sessions.containsKey(token))
        assertEquals("", PreferencesHelper.getInstance().prefUserAuthorization)
        // Both the authorization and the stored CPF are cleared.
        assertEquals("", PreferencesHelper.getInstance().prefUserCpf)
    }
}
