/*
 * Shows a full-screen QR code scanner inside qrCodeView, driven by a CaptureManager; each
 * lifecycle callback of the activity is forwarded to it so the camera starts, stops and releases
 * with the screen.
 */
package br.com.telvazo.apcap.ui.loginqrcode

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.KeyEvent
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class LoginQrCodeActivityExpiration: ExpirationBaseActivity() {

    private lateinit var capture: CaptureManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_using_qr_code)

        capture = CaptureManager(this, findViewById<DecoratedBarcodeView>(R.id.qrCodeView))
        // Reads scan settings from the launching intent and restores saved state; it must run
        // before decode() so the scan uses them.
        capture.initializeFromIntent(intent, savedInstanceState)
        // Starts a single decode; the capture manager hands the scanned result back to the caller.
        capture.decode()

        // Closing finishes the screen without waiting for a scan.
        findViewById<AppCompatImageView>(R.id.closeButton).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the key first; only keys it does not consume reach the default
        // activity handling.
        return findViewById<DecoratedBarcodeView>(R.id.qrCodeView).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }
}
