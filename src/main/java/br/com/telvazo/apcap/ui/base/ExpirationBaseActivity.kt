/*
 * Base for screens that log the user out after inactivity. It locks them to portrait and creates
 * an ExpirationPresenter bound to itself in onCreate. It then forwards pause, resume and destroy
 * to that presenter and reopens home when asked. Subclasses also inherit the toolbar Up handling.
 */
package br.com.telvazo.apcap.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent

import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.extensions.hideKeyboard

abstract class ExpirationBaseActivity : BaseActivity(), ExpirationContract.View {

    companion object {
        var isInBackground = false
    }

    /**
     * Replaced in setPresenter with an instance attached to this activity, which the presenter's
     * resume-logout and detach paths need.
     */
    private var presenter: ExpirationContract.Presenter = ExpirationPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setPresenter()
    }

    private fun setPresenter() {
        presenter = ExpirationPresenter().apply {
            attachView(this@ExpirationBaseActivity)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.onPaused()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching releases the presenter's disposables with the activity, including a logout
        // request that is still pending.
        presenter.detachView()
        hideKeyboard()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun openHomeClear() {
        startActivity(createHomeIntent(true))
    }

    private fun logout() {
    }
}
