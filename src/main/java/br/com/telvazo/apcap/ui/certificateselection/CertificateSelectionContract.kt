/*
 * Declares the two sides of a certificate selection screen: the presenter takes creation, option
 * clicks, confirm and back events, and answers through the view by showing a certificate, loading,
 * errors or the chosen option, or by finishing with a result.
 */
package br.com.telvazo.apcap.ui.certificateselection

import android.support.annotation.StringRes

import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CertificateSelectionContract {

    interface View : BaseView<Presenter> {

        fun displayCertificate(certificate: CertificateModel)
        fun displayLoading(loading: Boolean)
        fun setOptions(size: Int)
        fun finishForResultCanceled(@StringRes msgRes: Int)
        fun finishForResultCancelButNotErase()
        fun displayError(msg: String?)
        fun displayCertificateError()
        fun finishForResultOK(certificate: CertificateModel)
        fun superOnBackPressed()
        fun finishForResultCanceledBackPressed()
        /**
         * Receives the zero-based index of the selected option.
         */
        fun displayOption(option: Int)

    }

    interface Presenter : BasePresenter<View> {

        fun onCreateActivity()
        fun onClickOption(index: Int)
        fun onClickConfirmButton()
        fun onBackPressed()
        fun onBackPressedButNotErase()
        fun onClickBackButton()

    }
}
