/*
 * Pairs the terms screen with its presenter: loadData drives displayLoading, and then either
 * displayData or showError.
 */
package br.com.telvazo.apcap.ui.webview

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ApcapWebViewContract {
    interface View : BaseView<Presenter> {
        fun displayLoading(show: Boolean)
        /**
         * Either value may be null when no matching entry or field is found.
         */
        fun displayData(title: String?, terms: String?)
        fun showError(message: String)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
    }
}
