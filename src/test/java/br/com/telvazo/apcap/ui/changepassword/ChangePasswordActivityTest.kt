/*
 * Opens the change-password screen from the account tab, with the demo user's current password
 * seeded as an MD5 hash. Each test types the three four-digit passwords and submits. A correct
 * change stores the new hash, shows the success title and returns home through the dialog. A wrong
 * current password is sent and refused, and the hash stays as it was. Mismatched or short new
 * passwords are stopped with a toast and no request is sent.
 */
package br.com.telvazo.apcap.ui.changepassword

import android.view.View
import backend.AuthData
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import br.com.telvazo.apcap.ui.widget.ColorEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePasswordActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which
     * openChangePassword, type and the asserts all share.
     */
    private val host = AppHost()

    /** Starts the app with a session (the demo user's password is [current]) and opens "Alterar senha" from the account tab. */
    private fun openChangePassword(current: String = "1234"): ChangePasswordActivity {
        // Passwords are kept as hashes, so the seed is hashed the same way the later asserts
        // compare it.
        server.backend.data.auth.passwords[BackendData.DEMO_CPF] = AuthData.md5(current)
        server.storeSession()
        // The cast fails the test at once if the app does not open on HomeActivity.
        val home = host.launch() as HomeActivity
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        home.requireViewById<View>(R.id.accountMenuChangePasswordLl).performClick()
        // The cast fails the test if the menu item opened any other screen.
        return host.settle() as ChangePasswordActivity
    }

    /** Types each password, digit by digit, into the four fields of its group. */
    private fun ChangePasswordActivity.type(old: String, new: String, confirm: String) {
        listOf(R.id.changePasswordOldLl to old, R.id.changePasswordNewLl to new, R.id.changePasswordConfirmLl to confirm)
            .forEach { (group, password) ->
                val fields = listOf(R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText)
                    .map { requireViewById<View>(group).requireViewById<ColorEditText>(it) }
                // Each character goes into its own field, and a shorter password leaves the rest
                // empty, so 987 fills three fields and clears the fourth.
                fields.forEachIndexed { i, field -> field.setText(password.getOrNull(i)?.toString() ?: "") }
            }
        requireViewById<View>(R.id.changePasswordBtn).performClick()
        host.settle()
    }

    @Test
    fun passwordIsChanged() {
        val screen = openChangePassword()

        screen.type("1234", "9876", "9876")

        assertTrue(host.visibleTexts().contains(screen.getString(R.string.change_password_success_title)))
        assertEquals(AuthData.md5("9876"), server.backend.data.auth.passwords[BackendData.DEMO_CPF])
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.genericDialogPositiveBtn).performClick()
        host.settle()
        assertEquals(HomeActivity::class.java, host.current.javaClass)
    }

    @Test
    fun wrongCurrentPasswordIsRefused() {
        val screen = openChangePassword()

        screen.type("1111", "9876", "9876")

        assertEquals(ChangePasswordActivity::class.java, host.current.javaClass)
        // The wrong current password is not caught on the phone. The request goes out, and the
        // refusal keeps the user on this screen.
        assertTrue(server.backend.received.contains("POST /auth/redefinir"))
        assertEquals(AuthData.md5("1234"), server.backend.data.auth.passwords[BackendData.DEMO_CPF])
    }

    @Test
    fun newPasswordsMustMatchAndHaveFourDigits() {
        val screen = openChangePassword()
        // Requests are counted before typing, and the count must not grow, because both mistakes
        // are caught before anything is sent.
        val sent = server.backend.received.count { it == "POST /auth/redefinir" }

        screen.type("1234", "9876", "9875")
        assertEquals("As senhas precisam ser idênticas", ShadowToast.getTextOfLatestToast())

        // The two passwords match but have three digits, so only the length rule fails.
        screen.type("1234", "987", "987")
        assertEquals("A senha precisa ter 4 dígitos", ShadowToast.getTextOfLatestToast())

        assertEquals(sent, server.backend.received.count { it == "POST /auth/redefinir" })
        assertEquals(AuthData.md5("1234"), server.backend.data.auth.passwords[BackendData.DEMO_CPF])
    }
}
