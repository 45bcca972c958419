/*
 * Defines the two sides of the certificate search screen's MVP pair. The View is told what to draw
 * or how to finish, and the Presenter receives user and lifecycle events from it.
 */
package br.com.telvazo.apcap.ui.certificatesearch

import android.support.annotation.StringRes
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CertificateSearchContract {

    interface View : BaseView<Presenter> {
        /**
         * Default back handling that does not pass through the presenter again.
         */
        fun superOnBackPressed()
        fun displayError(@StringRes res: Int)
        fun displayError(msg: String?)
        fun displayLoading(loading: Boolean)
        fun displayDozens(dozens: String)
        fun displayLastDigits(lastDigits: String)
        fun openCertificateSelectionActivity(certificate: CertificateModel, request: CertificateRequest)
        fun finishForResultOK(certificate: CertificateModel)
        /**
         * Both cancel methods end the screen with a cancelled result; this one marks it as a back
         * press.
         */
        fun finishForResultCanceledBackPressed()
        fun finishForResultCanceled()
    }

    interface Presenter : BasePresenter<View> {
        fun onCreateActivity()
        fun onClickKeyboardKey(key: String)
        fun onClickKeyboardDelete()
        fun onClickDozensView()
        fun onClickLastDigitsView()
        fun onClickSearchButton()
        fun onReceivedCertificateExtra(certificate: CertificateModel)
        fun onNotReceivedCertificateExtra()
        fun onClickBackButton()
        fun onBackPressed()
    }

}
