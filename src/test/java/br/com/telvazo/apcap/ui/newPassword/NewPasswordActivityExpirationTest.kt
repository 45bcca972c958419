/*
 * Tests setting a new password from a reset code. openWithCode clears the device, skips the
 * tutorial and opens the screen through its intent with the code and the demo user's CPF.
 * typePasswords fills the four single-digit boxes of each password row, then confirms. Tests that
 * submit set the backend's reset code for the demo user first, either valid or expired. They then
 * check the stored password hash, the session and the requests that follow.
 */
package br.com.telvazo.apcap.ui.newPassword

import android.view.View
import android.widget.EditText
import backend.AuthData
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewPasswordActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()
    private val auth get() = server.backend.data.auth

    /** Opens the screen as a valid reset code does, for the demo user (CPF as typed on login). */
    private fun openWithCode(code: Int) {
        AppHost.clearDevice()
        PreferencesHelper.getInstance().setIsFirstAccess(false)
        host.open(RuntimeEnvironment.getApplication().createNewPasswordActivityIntent(code, "529.982.247-25"))
    }

    private fun typePasswords(password: String, confirmation: String) {
        // Each string must have at least four characters, one per box; digits[i] for i from 0 to 3
        // throws on a shorter one.
        listOf(R.id.new_password to password, R.id.confirm_new_password to confirmation).forEach { (row, digits) ->
            listOf(R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText).forEachIndexed { i, id ->
                host.current.findViewById<View>(row)!!.findViewById<EditText>(id)!!.setText(digits[i].toString())
            }
        }
        host.current.findViewById<View>(R.id.new_password_confirm)!!.performClick()
        host.settle()
    }

    @Test
    fun newPasswordIsSavedAndLogsIn() {
        // Sent now, so the code is well within its lifetime.
        auth.resetCodes[BackendData.DEMO_CPF] = AuthData.ResetCode(482913, true, System.currentTimeMillis())
        openWithCode(482913)

        typePasswords("9876", "9876")
        assertTrue(host.visibleTexts().contains("Senha alterada com sucesso."))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.genericDialogPositiveBtn)!!.performClick()
        host.settle()

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        // The backend keeps the MD5 of the password, so the expected value goes through the same
        // function.
        assertEquals(AuthData.md5("9876"), auth.passwords[BackendData.DEMO_CPF])
        assertEquals(BackendData.DEMO_CPF, server.backend.data.sessions[PreferencesHelper.getInstance().prefUserAuthorization])
        assertTrue(server.backend.received.containsAll(listOf("POST /auth/redefinir", "POST /auth")))
    }

    @Test
    fun expiredCodeIsRefused() {
        // One second past the code's lifetime: now, minus the lifetime, minus 1000 ms.
        val sentAt = System.currentTimeMillis() - AuthData.CODE_LIFETIME_MS - 1000
        auth.resetCodes[BackendData.DEMO_CPF] = AuthData.ResetCode(482913, true, sentAt)
        // Read before the attempt, so the check at the end shows the password was left unchanged.
        val password = auth.passwords[BackendData.DEMO_CPF]
        openWithCode(482913)

        typePasswords("5555", "5555")

        assertEquals(NewPasswordActivityExpiration::class.java, host.current.javaClass)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotBlank())
        assertEquals(password, auth.passwords[BackendData.DEMO_CPF])
    }

    @Test
    fun differentConfirmationIsNotSent() {
        // No reset code is set up, because the mismatch must stop the screen before any request is
        // sent.
        openWithCode(482913)
        val before = server.backend.received.size

        // "1357" and "1358" differ only in their last digit.
        typePasswords("1357", "1358")

        assertEquals("Senhas diferentes", ShadowToast.getTextOfLatestToast())
        assertEquals(before, server.backend.received.size)
    }
}
