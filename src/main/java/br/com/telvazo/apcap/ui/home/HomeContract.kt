/*
 * Declares the two sides of the home screen's view–presenter pair: a view that shows loading,
 * errors and two dialogs, and a matching presenter.
 */
package br.com.telvazo.apcap.ui.home

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface HomeContract {

    interface View : BaseView<Presenter> {

        fun displayLoading(loading: Boolean)
        fun displayError(msg: String?)
        fun displayProductErrorDialog()
        fun displayOfflineCouponsDialog()
    }

    interface Presenter : BasePresenter<View> {
        fun loadConfigs()
        fun networkNotAvailable()
    }

}
