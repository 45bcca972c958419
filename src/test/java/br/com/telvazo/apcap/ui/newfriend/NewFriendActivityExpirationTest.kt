/*
 * Adds a friend from the friends screen. The test stores a session, launches the app and opens the
 * friends screen through its intent. It then taps add, fills every field of the form and saves. It
 * expects the form to finish, the friends list to show the new name, and the local repository to
 * hold exactly one friend with the CPF entered.
 */
package br.com.telvazo.apcap.ui.newfriend

import android.view.View
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.repositories.FriendsRepository
import br.com.telvazo.apcap.ui.friends.FriendsActivity
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewFriendActivityExpirationTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun aNewFriendIsSavedAndListedAmongTheFriends() {
        server.storeSession()
        val host = AppHost()
        host.launch()
        val friends = host.open(RuntimeEnvironment.getApplication().createFriendsActivityIntent())

        friends.findViewById<View>(R.id.friendsAddBtn)!!.performClick()
        // settle() returns the activity in front, here the form that the add button opened.
        val form = host.settle()
        assertEquals(NewFriendActivityExpiration::class.java, form.javaClass)
        // Each field's inner EditText gets its text directly.
        mapOf(
            R.id.newFriendCpfEt to "111.444.777-35", R.id.newFriendNameEt to "João Pereira",
            R.id.newFriendBirthDateEt to "02/03/1985", R.id.newFriendEmailEt to "joao@localhost",
            R.id.newFriendPhoneEt to "(11) 988887777", R.id.newFriendCepEt to "01001-000"
        ).forEach { (id, text) -> form.findViewById<CheckableEditText>(id)!!.editText.setText(text) }
        form.findViewById<View>(R.id.newFriendSaveBtn)!!.performClick()
        host.settle()
        assertTrue(form.isFinishing)

        assertEquals(FriendsActivity::class.java, host.current.javaClass)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().any { it.contains("João Pereira") })
        // single() fails if the CPF is missing or stored more than once.
        val saved = FriendsRepository.getAll().blockingGet().single { it.cpf == "111.444.777-35" }
        assertEquals("João Pereira", saved.name)
    }
}
