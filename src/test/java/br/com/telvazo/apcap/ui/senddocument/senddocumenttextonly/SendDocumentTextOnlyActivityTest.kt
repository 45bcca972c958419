/*
 * Checks where the document screen's button leads for two wallet statuses. With SELFIE, the button
 * stays disabled until the terms box is clicked and then opens the photo screen at its selfie
 * step. With WAITING, the screen greets the user as received and the button returns home.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly

import android.view.View
import android.widget.TextView
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.senddocument.senddocumentphoto.SendDocumentPhotoActivity
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SendDocumentTextOnlyActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /**
     * The button is looked up on host.current at every call, so it follows the screen that is in
     * front after each settle.
     */
    private fun button() = host.current.requireViewById<View>(R.id.sendDocumentBtn)

    @Test
    fun termsAcceptedStartsWithTheSelfie() {
        server.storeSession()
        host.open(RuntimeEnvironment.getApplication().createSendDocumentTextOnly(WalletStatus.SELFIE))
        // Before the terms are accepted the button is disabled.
        assertFalse(button().isEnabled)

        host.current.requireViewById<View>(R.id.sendDocumentStepOneTermsCb).performClick()
        button().performClick()
        host.settle()

        assertEquals(SendDocumentPhotoActivity::class.java, host.current.javaClass)
        assertEquals(
            host.current.getString(R.string.send_document_selfie_step_title),
            host.current.requireViewById<TextView>(R.id.sendDocumentStepNameTv).text.toString()
        )
    }

    @Test
    fun documentsAwaitingAnalysisLeadBackHome() {
        server.storeSession()
        host.open(RuntimeEnvironment.getApplication().createSendDocumentTextOnly(WalletStatus.WAITING))
        // The greeting carries the name of the demo session's user.
        assertTrue(host.visibleTexts().contains("Recebemos os seus dados, Maria!"))

        button().performClick()
        host.settle()

        assertEquals(HomeActivity::class.java, host.current.javaClass)
    }
}
