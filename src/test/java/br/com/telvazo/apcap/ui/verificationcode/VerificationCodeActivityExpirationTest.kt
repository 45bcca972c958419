/*
 * Covers the verification-code step of a forgotten password. The first test starts from the login
 * screen with a typed CPF, chooses SMS in the dialog, reads the code the backend stored for the
 * demo CPF, and enters it to reach the new-password screen. The second opens the screen for e-mail
 * directly and enters a code that differs from the stored one. enterCode() types a code, taps next
 * and settles, so each test reads the screen that follows.
 */
package br.com.telvazo.apcap.ui.verificationcode

import android.view.View
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.newPassword.NewPasswordActivityExpiration
import br.com.telvazo.apcap.ui.widget.CheckableEditText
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
class VerificationCodeActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /**
     * Types into the code field and taps next; the settle lets the validation request finish
     * before the caller reads host.current.
     */
    private fun enterCode(code: String) {
        host.current.findViewById<CheckableEditText>(R.id.codeEditText)!!.setText(code)
        host.current.findViewById<View>(R.id.nextButton)!!.performClick()
        host.settle()
    }

    @Test
    fun forgottenPasswordCodeBySmsOpensNewPassword() {
        // With the first access already over, launching skips the tutorial and shows the login
        // screen.
        PreferencesHelper.getInstance().setIsFirstAccess(false)
        val login = host.launch()
        // The CPF is typed before the forgotten-password link is tapped, since the request is made
        // for this CPF.
        login.findViewById<CheckableEditText>(R.id.cpfEditText)!!.setText("529.982.247-25")
        host.settle()
        login.findViewById<View>(R.id.forgotPassowrdLinearLayout)!!.performClick()
        // The dialog asks where the code should go; the phone choice then OK sends it by SMS.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.phoneEmailDialogPhoneLl)!!.performClick()
        dialog.findViewById<View>(R.id.phoneEmailDialogOkBtn)!!.performClick()
        host.settle()

        assertEquals(VerificationCodeActivityExpiration::class.java, host.current.javaClass)
        // Only the end of the phone number is shown, behind asterisks.
        assertTrue(host.current.findViewById<TextView>(R.id.verificationDestinationTV)!!.text.contains("*****0000"))
        // getValue throws if the backend stored no code for the demo CPF, so the request must have
        // reached it.
        val code = server.backend.data.auth.resetCodes.getValue(BackendData.DEMO_CPF)
        assertTrue(code.bySms)

        enterCode(code.value.toString())

        assertEquals(NewPasswordActivityExpiration::class.java, host.current.javaClass)
        assertTrue(server.backend.received.containsAll(listOf("POST /auth/esqueci", "POST /auth/validarCodigo")))
    }

    @Test
    fun wrongCodeIsRefused() {
        host.open(RuntimeEnvironment.getApplication().createVerificationCodeIntent(false, "529.982.247-25"))
        // The destination shown is the e-mail address, masked like the phone.
        assertTrue(host.current.findViewById<TextView>(R.id.verificationDestinationTV)!!.text.contains("*****ia@localhost"))
        // A code must already be stored for the demo CPF here; getValue throws otherwise.
        val code = server.backend.data.auth.resetCodes.getValue(BackendData.DEMO_CPF).value

        // Picks a code sure to differ from the stored one: 222222 when the stored code is 111111,
        // otherwise 111111.
        enterCode((if (code == 111111) 222222 else 111111).toString())

        assertEquals(VerificationCodeActivityExpiration::class.java, host.current.javaClass)
        // The screen stays, and the refusal is told in a toast.
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast())
    }
}
