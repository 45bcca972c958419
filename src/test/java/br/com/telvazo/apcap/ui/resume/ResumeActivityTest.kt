package br.com.telvazo.apcap.ui.resume

import android.content.pm.PackageManager
import android.widget.CheckBox
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.goodapcap.createGoodApcapActivityIntent
import com.squareup.picasso.PicassoProvider
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResumeActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun theDonationsOrderSummaryOpens() {
        server.storeSession()
        // Android creates the providers that the manifest declares as the app starts; Robolectric does not.
        // Only Picasso's is made here: the file provider caches its root for the whole run.
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!
            .filter { it.name == PicassoProvider::class.java.name }
            .forEach { Robolectric.buildContentProvider(PicassoProvider::class.java).create(it) }
        val host = AppHost()
        host.launch()
        val donation = host.open(app.createGoodApcapActivityIntent(10f))

        donation.findViewById<CheckBox>(R.id.goodAgreeToTermsCb)!!.isChecked = true
        val screen = host.settle()

        assertEquals(ResumeActivity::class.java, screen.javaClass)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("R$ 10,00"))
    }
}
