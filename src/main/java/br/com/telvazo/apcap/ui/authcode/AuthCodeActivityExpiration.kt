/*
 * Collects a nine-character code from an on-screen numeric keyboard and returns it to the calling
 * activity as a result. Key taps, erase taps and the ready button are forwarded to the presenter.
 * The presenter answers through displayAuth (redraw the code), displaySizeError (code has the
 * wrong length) or finishForResult (return and close). The presenter is bound to this view on
 * first use and unbound in onDestroy.
 */
package br.com.telvazo.apcap.ui.authcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.MultipleColorEditText
import br.com.telvazo.apcap.ui.widget.NumericKeyboard
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.showLongToast
import org.jetbrains.anko.intentFor

class AuthCodeActivityExpiration : ExpirationBaseActivity(), AuthCodeContract.View {

    override fun setPresenter() {
    }

    /**
     * Lazy, so it is created and attached on first access. That is the first key or button tap,
     * since the listeners only touch it inside their callbacks, or onDestroy if nothing was
     * tapped.
     */
    val presenter: AuthCodeContract.Presenter by lazy {
        val presentter = AuthCodePresenter()
        presentter.attachView(this)
        presentter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setToolbar and setListeners, because both look up views by
        // id in it.
        setContentView(R.layout.activity_auth_code)

        setToolbar(getString(R.string.validate_title), true)

        setListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun setListeners() {
        findViewById<ProgressButton>(R.id.authCodeReadyBtn).setOnClickListener {
            presenter.onClickReady()
        }

        // Both callbacks only forward to the presenter; the presenter keeps the typed code and
        // pushes it back through displayAuth.
        findViewById<NumericKeyboard>(R.id.authCodeNumericKeyboard).listener = object : NumericKeyboard.OnClickListener {

            override fun onClickKey(key: String) {
                presenter.onClickKeyboardKey(key)
            }

            override fun onClickErase() {
                presenter.onClickKeyboardDelete()
            }
        }
    }

    override fun displayAuth(auth: String) {
        findViewById<MultipleColorEditText>(R.id.authCodeMcet).setText(auth)
    }

    override fun displaySizeError() {
        showLongToast(getString(R.string.validate_auth_error))
    }

    /**
     * Sends the code back under a constant extra key with RESULT_OK; the caller reads it in
     * onActivityResult.
     */
    override fun finishForResult(auth: String) {
        val intent = Intent()
        intent.putExtra("br.com.ideamaker.apcapspEXTRA_AUTH_CODE", auth)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

/**
 * The activity returns its code only through setResult, so callers must start this intent for a
 * result to receive it.
 */
fun Context.createAuthCodeIntent() = intentFor<AuthCodeActivityExpiration>()
