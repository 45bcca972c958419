/*
 * Drives the account screen's logout and profile photo change. Logout fetches the user's topics,
 * hands them to FirebaseDataSource, then calls the logout API and opens login whatever the
 * outcome. A photo change rescales the chosen file off the main thread, encodes it as Base64 PNG
 * and uploads it, storing the returned URL before the view redraws. Every RxJava subscription goes
 * into one CompositeDisposable; after detachView disposes it, any later add is disposed at once,
 * so a detached presenter can't be reused.
 */
package br.com.telvazo.apcap.ui.home.fragments.account

import android.graphics.Bitmap
import android.util.Base64

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.FirebaseDataSource
import br.com.telvazo.apcap.data.remote.models.request.ChangeImageRequest
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.helpers.PhotoUtil

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AccountHomePresenter : AccountHomeContract.Presenter {

    internal var mView: AccountHomeContract.View? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: AccountHomeContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        this.mCompositeDisposable.dispose()
        this.mView = null
    }

    /**
     * Logout runs whether the topics fetch succeeds or fails; only on success are the topics
     * passed to Firebase first.
     */
    override fun getTopics() {
        mCompositeDisposable.add(AuthRepository.getTopics().singleSubscribe(
                {
                    unsubFromTopics(it)
                    logout()
                }, {
            logout()
        }))
    }

    /**
     * Flattens each response's topicos into one list, e.g. [[a, b], [c]] becomes [a, b, c], and
     * passes it with the flag true.
     */
    private fun unsubFromTopics(topics: List<TopicsResponse>) {
        FirebaseDataSource.subscribeToTopics(topics.map {
            it.topicos
        }.flatten(), true)
    }

    private fun logout() {
        mCompositeDisposable.add(AuthRepository.logout().singleSubscribe(
                {
                    mView?.openLogin()
                }, {
            // Mesmo que de erro na api, desloga
            mView?.openLogin()
        }
        ))
    }

    /**
     * Lets the view go straight on if this code's permission was accepted before; otherwise asks
     * it to show the permission dialog.
     */
    override fun askPermission(code: String) {
        if (PreferencesHelper.getInstance().getAcceptedPermission(code)) mView?.dispatchPermissions()
        else mView?.displayPermissionDialog()
    }

    override fun changeImage(file: File?) {
        mView?.displayLoading(true)
        // Rescaling and encoding run on a background thread, and uiThread brings the view calls
        // back to the main thread.
        doAsync {
            // When rescaleImage returns null, nothing is uploaded and the loader is only hidden.
            PhotoUtil.rescaleImage(file?.path, 512)?.let {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT wraps the
                // output with line breaks.
                it.compress(Bitmap.CompressFormat.PNG, 100, stream)
                val s = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
                uiThread {
                    // The loader is hidden, then shown again at once by requestChangeImage when
                    // the upload starts.
                    mView?.displayLoading(false)
                    requestChangeImage(s)
                }
            } ?: uiThread { mView?.displayLoading(false) }
        }
    }

    internal fun requestChangeImage(string: String) {
        mView?.displayLoading(true)
        // On success the returned URL, if any, is saved before displayImage runs; on failure the
        // loader is hidden and the error message goes to the view.
        mCompositeDisposable.add(AuthRepository.changeImage(ChangeImageRequest(string)).singleSubscribe(
                {
                    it.urlImageProfile?.let {
                        PreferencesHelper.getInstance().putUserPhoto(it) }
                    mView?.displayImage()
                    mView?.displayLoading(false)
                }, {
            mView?.displayLoading(false)
            mView?.displayError(it.message)
        }))
    }
}
