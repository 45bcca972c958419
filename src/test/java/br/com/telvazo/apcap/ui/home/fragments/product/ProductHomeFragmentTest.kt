package br.com.telvazo.apcap.ui.home.fragments.product

import android.widget.CheckBox
import backend.BackendData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.fragments.bluezone.tap
import br.com.telvazo.apcap.ui.success.SuccessActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the whole purchase sheet is shown
class ProductHomeFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun payingWithTheBalanceOffered() {
        server.backend.data.wallet.platformBalances[BackendData.DEMO_CPF] = 20.0
        server.storeSession()
        val host = AppHost()
        val home = host.launch() as HomeActivity
        // The product tab on home, as the home screen shows it in the other flavors (the flavor built here has no such tab).
        home.supportFragmentManager.beginTransaction()
            .replace(R.id.content, ProductHomeFragment.createProductHomeFragment(openIndication = true)).commit()
        host.settle()

        host.tap(R.id.fragmentProductPaymentTypeContainerCl)
        host.tap("Usar saldo: R$ 20,00")
        home.requireViewById<CheckBox>(R.id.fragmentProductAgreeToTermsCb).isChecked = true
        host.tap(R.id.fragmentProductConfirmPaymentConfirmBtn)

        assertEquals(SuccessActivity::class.java, host.current.javaClass)
        assertEquals(18.0, server.backend.data.wallet.platformBalance(BackendData.DEMO_CPF), 0.001)
    }
}
