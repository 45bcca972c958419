/*
 * Validates the three password fields, then sends their MD5 hashes through AuthRepository and
 * reports loading, then success or the failure message, back to the attached view. The view is
 * held only between attachView and detachView, and every call on it is null-safe, so results that
 * arrive after detach are dropped.
 */
package br.com.telvazo.apcap.ui.changepassword

import br.com.telvazo.apcap.data.remote.models.request.ChangePasswordRequest
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.HashUtils
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class ChangePasswordPresenter : ChangePasswordContract.Presenter {
    private var mView: ChangePasswordContract.View? = null
    val mDisposableBag = CompositeDisposable()

    override fun onClickConfirm(oldPass: String, newPass: String, confirmPass: String) {
        // Only length is checked here: the new password and its confirmation must each have
        // exactly 4 characters, and the old password is not validated.
        if (newPass.length == 4 && confirmPass.length == 4) {
            if (newPass == confirmPass) {
                mView?.displayLoading(true)
                val request = ChangePasswordRequest(HashUtils.md5(oldPass), HashUtils.md5(newPass), HashUtils.md5(confirmPass), null)
                // The subscription is kept in mDisposableBag so that detachView can cancel it.
                mDisposableBag.add(AuthRepository.changePassword(request).singleSubscribe({
                    mView?.displayLoading(false)
                    mView?.displaySuccessDialog()
                }, {
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                }))
            } else {
                mView?.displayError("As senhas precisam ser idênticas")
            }
        } else {
            mView?.displayError("A senha precisa ter 4 dígitos")
        }
    }

    override fun attachView(mvpView: ChangePasswordContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }
}
