/*
 * Goes through the selfie-then-document upload with a wallet whose screening asks for a selfie.
 * The terms screen leads to the photo screen; shoot() feeds the presenter a photo straight through
 * reflection, and send() taps the send button. Two rounds of shoot and send are needed: the first
 * sends the selfie and moves the screen on to the document step, the second sends the document and
 * closes it. Afterwards the backend must hold both documents in order, the wallet must wait for
 * analysis, and exactly two uploads must have been posted.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import backend.BackendData
import backend.BackendRule
import backend.WalletData
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly.createSendDocumentTextOnly
import host.AppHost
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.PhotoResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SendDocumentPhotoActivityTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /**
     * Hands the screen's presenter a photo as the shutter does with the camera's capture (the
     * camera stand-in here captures none).
     */
    private fun shoot(screen: Activity) {
        // A Kotlin "by lazy" property is kept in a hidden field named after it plus "$delegate";
        // that field is private, so it is made accessible before it is read.
        val delegate = screen.javaClass.getDeclaredField("presenter\$delegate").apply { isAccessible = true }
        // Reading value builds the presenter if the screen has not built it yet, so the photo
        // always reaches the same presenter the screen uses.
        val presenter = (delegate.get(screen) as Lazy<*>).value as SendDocumentPhotoContract.Presenter
        // A blank 400 by 300 bitmap, passed with a rotation of 90 degrees, stands for the captured
        // photo.
        presenter.onShootClick(PhotoResult(BitmapPhoto(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 90)))
        host.settle()
    }

    private fun send(screen: Activity) {
        screen.requireViewById<View>(R.id.sendDocumentBtn).performClick()
        host.settle()
    }

    @Test
    fun sendsTheSelfieThenTheDocument() {
        // The wallet is stored under the demo CPF, so the backend serves it to the stored session
        // and records its screening change.
        val wallet = WalletData.Wallet(WalletData.SCREENING_SELFIE)
        server.backend.data.wallet.wallets[BackendData.DEMO_CPF] = wallet
        server.storeSession()
        host.open(RuntimeEnvironment.getApplication().createSendDocumentTextOnly(WalletStatus.SELFIE))
        host.current.requireViewById<View>(R.id.sendDocumentStepOneTermsCb).performClick()
        send(host.current)
        val screen = host.current as SendDocumentPhotoActivity

        shoot(screen)
        // The send button is enabled only once a photo is taken.
        assertTrue(screen.requireViewById<View>(R.id.sendDocumentBtn).isEnabled)
        send(screen)
        assertEquals(
            screen.getString(R.string.send_document_document_step_title),
            screen.requireViewById<TextView>(R.id.sendDocumentStepNameTv).text.toString()
        )
        shoot(screen)
        send(screen)

        assertTrue(screen.isFinishing)
        assertEquals(listOf("selfie", "doc"), server.backend.data.wallet.documents[BackendData.DEMO_CPF])
        assertEquals(WalletData.SCREENING_WAITING, wallet.screening)
        // One upload for each photo: the selfie, then the document.
        assertEquals(2, server.backend.received.count { it == "POST /instantaneo/triagemUpload" })
    }
}
