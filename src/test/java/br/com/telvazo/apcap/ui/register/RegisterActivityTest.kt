/*
 * Runs the three-step registration screen against the backend rule's auth and user data.
 * fillTheThreeSteps fills each step and advances with the next button. The backend looks up CPF
 * and CEP when the user leaves those fields, and fillAndLookUp waits for the answer before moving
 * on. The SMS code is read from the backend's registrationCodes by the CPF's digits, and the tests
 * check the created user, the stored password hash and the saved session.
 */
package br.com.telvazo.apcap.ui.register

import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import backend.AuthData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.login.LoginActivity
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()
    /**
     * A getter, so each use reads the backend's current auth data.
     */
    private val auth get() = server.backend.data.auth

    private fun openRegister() {
        // The first-access flag is set before the intent is opened.
        PreferencesHelper.getInstance().setIsFirstAccess(false)
        host.open(RuntimeEnvironment.getApplication().createRegisterActivityIntent(null))
    }

    private fun field(id: Int) = host.current.findViewById<CheckableEditText>(id)!!

    /** Types into a field and leaves it, as the user does moving on to the next one. */
    private fun fill(id: Int, text: String) {
        field(id).editText.requestFocus()
        field(id).setText(text)
        field(id).editText.clearFocus()
    }

    /** Fills a field whose value the screen looks up on the backend, and waits for the answer. */
    private fun fillAndLookUp(id: Int, text: String) {
        fill(id, text)
        host.settle()
    }

    private fun next() {
        host.current.findViewById<View>(R.id.register_next_button)!!.performClick()
        host.settle()
    }

    /** Types four digits into each row of digit fields ([rows], inside [parent]). */
    private fun typeDigits(parent: View, vararg rows: Int, digits: String) = rows.forEach { row ->
        val fields = listOf(R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText)
            .map { parent.findViewById<View>(row)!!.findViewById<EditText>(it)!! }
        // Digit i goes to field i, so "2580" fills the four fields with 2, 5, 8 and 0; more than
        // four digits would index past the list and throw.
        digits.forEachIndexed { i, digit -> fields[i].setText(digit.toString()) }
    }

    /** Steps one and two for a new CPF, then the password 2580 and the terms in step three. */
    private fun fillTheThreeSteps(cpf: String) {
        openRegister()
        fill(R.id.nameEditText, "Ana Souza")
        fillAndLookUp(R.id.cpfEditText, cpf)
        fill(R.id.birthDateEditText, "10/10/1990")
        host.current.findViewById<RadioButton>(R.id.femaleButton)!!.isChecked = true
        next()
        fill(R.id.emailEditText, "ana@localhost")
        fill(R.id.phoneEditText, "(11) 98765-4321")
        // The CEP lookup fills street and city; the test later expects "Avenida Paulista", "São
        // Paulo" and a GET /consultarCep in the log.
        fillAndLookUp(R.id.cepEditText, "01310-100")
        fill(R.id.numberEditText, "1000")
        next()
        // The password row and its confirmation both get 2580, so they match.
        typeDigits(host.current.window.decorView, R.id.register_step_three_password,
            R.id.register_step_three_confirm_password, digits = "2580")
        host.current.findViewById<CheckBox>(R.id.register_terms)!!.isChecked = true
        // The third next opens the SMS code dialog that the tests read with
        // ShadowDialog.getLatestDialog.
        next()
    }

    private fun enterSmsCode(dialog: Dialog, code: String) {
        typeDigits(dialog.window!!.decorView, R.id.dialogSecurityCode, digits = code)
        dialog.findViewById<View>(R.id.dialog_accept_button)!!.performClick()
        host.settle()
    }

    @Test
    fun registrationInThreeStepsConfirmedBySmsLogsIn() {
        fillTheThreeSteps("123.456.789-09")
        // The code is keyed by the CPF without punctuation, as "12345678909".
        enterSmsCode(ShadowDialog.getLatestDialog(), auth.registrationCodes.getValue("12345678909"))

        assertTrue(host.visibleTexts().contains("CADASTRO EFETUADO COM SUCESSO!"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.genericDialogPositiveBtn)!!.performClick()
        host.settle()

        assertEquals(HomeActivity::class.java, host.current.javaClass)
        val user = server.backend.data.users.getValue("12345678909")
        // The phone is stored split into ddd and celular, and the CEP without its dash.
        assertEquals(
            listOf("Ana Souza", "Feminino", "11", "987654321", "01310100", "Avenida Paulista", "1000", "São Paulo"),
            listOf("nomeCompleto", "sexo", "ddd", "celular", "cep", "logradouro", "numero", "cidade").map { user[it].asString })
        // The backend keeps the MD5 of the password, not the digits.
        assertEquals(AuthData.md5("2580"), auth.passwords["12345678909"])
        // The token saved in preferences maps to the new CPF, which shows the app is logged in as
        // that user.
        assertEquals("12345678909", server.backend.data.sessions[PreferencesHelper.getInstance().prefUserAuthorization])
        assertTrue(server.backend.received.contains("GET /consultarCep"))
    }

    @Test
    fun wrongSmsCodeIsRefusedAndAnotherCanBeEntered() {
        fillTheThreeSteps("987.654.321-00")
        val code = auth.registrationCodes.getValue("98765432100")

        // The wrong code is chosen so that it always differs from the real one: 2222 when the code
        // is 1111, otherwise 1111.
        enterSmsCode(ShadowDialog.getLatestDialog(), if (code == "1111") "2222" else "1111")

        assertFalse(server.backend.data.users.containsKey("98765432100"))
        assertEquals(RegisterActivity::class.java, host.current.javaClass)
        // The positive button of the error dialog brings back a code dialog, which becomes the
        // latest dialog for the next entry.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogGenericTwoButtonsPositiveBtn)!!.performClick()
        enterSmsCode(ShadowDialog.getLatestDialog(), code)
        assertTrue(server.backend.data.users.containsKey("98765432100"))
    }

    @Test
    fun knownPersonsCpfFillsTheForm() {
        openRegister()

        // For a CPF the backend knows but has not registered, the answer fills name, birth date
        // and sex in step one and email and phone in step two.
        fillAndLookUp(R.id.cpfEditText, "111.444.777-35")

        assertEquals("João Pereira", field(R.id.nameEditText).text)
        assertEquals("15/03/1985", field(R.id.birthDateEditText).text)
        assertTrue(host.current.findViewById<RadioButton>(R.id.maleButton)!!.isChecked)
        next()
        assertEquals("joao@localhost", field(R.id.emailEditText).text)
        assertEquals("(21) 98888-7777", field(R.id.phoneEditText).text)
    }

    @Test
    fun registeredCpfIsSentToLogin() {
        openRegister()

        // A registered CPF brings the "already registered" dialog; its button opens login with the
        // CPF carried over and the password field shown.
        fillAndLookUp(R.id.cpfEditText, "529.982.247-25")
        assertTrue(host.visibleTexts().contains("Ei, você já possui cadastro!"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.genericDialogPositiveBtn)!!.performClick()
        host.settle()

        assertEquals(LoginActivity::class.java, host.current.javaClass)
        assertEquals("529.982.247-25", field(R.id.cpfEditText).text)
        assertEquals(View.VISIBLE, field(R.id.passwordEditText).visibility)
    }
}
