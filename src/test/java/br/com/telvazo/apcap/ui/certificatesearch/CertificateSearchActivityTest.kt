/*
 * Searches for a certificate by typing 1234 on the screen's numeric keyboard, then confirms the
 * certificate offered. The search makes one reservation. Among that reservation's zonaazul
 * chances, the test picks the one whose dozens include 12 and 34. That chance must appear on the
 * selection screen, and after confirming it must be in the single zonaazul coupon, owned by the
 * demo CPF.
 */
package br.com.telvazo.apcap.ui.certificatesearch

import android.view.ViewGroup
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.certificateselection.CertificateSelectionActivity
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CertificateSearchActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun aCertificateReservedByItsDozensBecomesTheUsersOnceConfirmed() {
        server.storeSession()
        val host = AppHost()
        host.launch()
        // The flavor's home has no product tab, whose purchase opens this search; it is opened as that tab does.
        val search = host.open(RuntimeEnvironment.getApplication().createCertificateSearchIntent(1, 1))
        // The keys are the keyboard's touchable TextViews, and each digit is pressed by matching a
        // key's text.
        val keys = search.requireViewById<ViewGroup>(R.id.certificateNumericKeyboard).touchables.filterIsInstance<TextView>()
        "1234".forEach { key -> keys.first { it.text == "$key" }.performClick() }
        host.tap(R.id.certificateSearchBtn)

        assertEquals(CertificateSelectionActivity::class.java, host.current.javaClass)
        val purchase = server.backend.data.purchase
        // single fails unless the search made exactly one reservation.
        val chance = purchase.chances("zonaazul", purchase.reservations.single().number).first { it.dezenas.containsAll(listOf("12", "34")) }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(chance.numero))
        host.tap(R.id.certificateConfirmBtn)

        val coupon = server.backend.data.coupons.coupons.single { it.product == "zonaazul" }
        assertEquals(BackendData.DEMO_CPF, coupon.cpf)
        assertTrue(coupon.luckNumbers.any { it.numero == chance.numero })
    }
}
