/*
 * Exercises validating a prepaid card from the QR code tab. validate() sets the backend's config
 * for whether an authentication code is asked, forgets any earlier validation of the card number,
 * stores a session and launches. It then goes through the terms, number, letters and optional code
 * steps by tapping the on-screen keyboards through type(). The tests then check the backend's
 * wallet: the credit, the recorded card and whose balance rose. One backend serves the whole
 * class, so validate() resets the card each time to keep the tests independent of their order.
 */
package br.com.telvazo.apcap.ui.home.fragments.qrcode

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.repositories.FriendsRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.ui.extract.ExtractMainActivity
import br.com.telvazo.apcap.ui.home.NavigationBottom
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp") // a tall screen, so that whole lists show
class ValidateFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    /**
     * JUnit makes a new instance of the class per test, so each test gets its own AppHost.
     */
    private val host = AppHost()
    /**
     * A getter, so each read sees the backend data as it is at that moment.
     */
    private val wallet get() = server.backend.data.wallet

    /** Types [keys] on the keyboard [keyboard] of the screen in front. */
    private fun type(keyboard: Int, keys: String) {
        // Only touchable TextViews count as keys. first() throws if a character has no shown key,
        // for example a letter typed on a numeric keyboard.
        val shown = host.current.requireViewById<ViewGroup>(keyboard).touchables.filterIsInstance<TextView>()
        keys.forEach { key -> shown.first { it.text == "$key" }.performClick() }
    }

    /** With the app started on the QR code tab and its terms accepted: enters the card's codes as the user does. */
    private fun validate(number: String, letters: String, auth: String? = null, before: () -> Unit = {}) {
        // When no auth code is given, the authentication step is turned off, so the code keyboard
        // is used only when auth is passed.
        server.backend.data.appConfig.addProperty("autenticaValidar", auth != null)
        wallet.prepaidCards.removeIf { it.numeroControle == number } // not validated yet
        server.storeSession()
        PreferencesHelper.getInstance().extractFilter = ExtractFilter.NONE
        host.launch().requireViewById<View>(NavigationBottom.ACTION_QRCODE.id).performClick()
        host.settle()
        // Runs once the QR code tab is shown and before the terms are ticked, for steps such as
        // picking a friend.
        before()
        host.current.requireViewById<CheckBox>(R.id.validateAgreeToTermsCb).isChecked = true
        host.tap(R.id.numberFieldsEditText)
        type(R.id.numberControlNumericKeyboard, number)
        host.tap(R.id.numberControl_nextButton)
        host.tap(R.id.lettersET)
        type(R.id.lettersEditText, letters)
        host.tap(R.id.nextButton)
        if (auth != null) {
            type(R.id.authCodeNumericKeyboard, auth)
            host.tap(R.id.authCodeReadyBtn)
        }
    }

    @Test
    fun aValidatedCardIsCreditedAndListedAmongTheValidatedCards() {
        // Read before validating, so the check further down does not depend on what earlier tests
        // credited.
        val balance = wallet.platformBalance(BackendData.DEMO_CPF)

        validate("1234567890", "CAMPOS", "483920175")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("R$ 10,00 foram creditados no seu saldo"))
        host.tap("Ver extrato")

        // The validation must raise the balance read at the start by exactly 10.
        assertEquals(balance + 10, wallet.platformBalance(BackendData.DEMO_CPF), 0.001)
        val extract = host.current as ExtractMainActivity
        val pager = extract.requireViewById<ViewPager>(R.id.viewpager)
        // The page is found by the index of its type in the adapter's list, not by a fixed
        // position.
        pager.setCurrentItem((pager.adapter as ExtractMainActivity.ViewPagerAdapter).mType.indexOf(ExtractMainActivity.ExtractType.PREPAYAPCAP), false)
        host.settle()
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("1234567890", "CAMPOS", "0011223344")))
    }

    @Test
    fun aWrongAuthenticationCodeIsRefused() {
        validate("1234567890", "CAMPOS", "111111111")

        assertTrue(server.backend.received.contains("POST /cad/validar"))
        // The backend received the request but recorded no card with that number.
        assertTrue(wallet.prepaidCards.none { it.numeroControle == "1234567890" })
    }

    @Test
    fun aCardValidatedForAFriendCreditsTheFriend() {
        server.backend.data.appConfig.addProperty("validarAmigo", true)
        val friend = "39053344705"

        validate("1234567890", "CAMPOS") {
            FriendsRepository.addFriend(FriendModel(0, BackendData.DEMO_CPF, "Ana Souza", "390.533.447-05",
                "02/03/1985", null, "(11) 988887777", "01001-000")).blockingGet()
            // The friend was stored with blockingGet before this tap, so the list opened here can
            // show it.
            host.tap(R.id.validateFriendsRl)
            host.tap("Nome: Ana Souza")
        }

        assertEquals(10.0, wallet.platformBalance(friend), 0.001)
        // The card is recorded under the logged-in user, while its credit goes to the friend's
        // CPF, given here without punctuation.
        assertEquals(BackendData.DEMO_CPF, wallet.prepaidCards.last().cpf)
    }
}
