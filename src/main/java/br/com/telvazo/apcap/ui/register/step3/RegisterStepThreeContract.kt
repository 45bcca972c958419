/*
 * Contract for the third registration step: the presenter handles a terms click, and the view
 * opens a terms screen for a given term.
 */
package br.com.telvazo.apcap.ui.register.step3

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RegisterStepThreeContract {
    interface View : BaseView<Presenter> {
        fun openTermsActivity(term: String)

    }

    interface Presenter : BasePresenter<View>{
        fun onTermsClick()
    }
}
