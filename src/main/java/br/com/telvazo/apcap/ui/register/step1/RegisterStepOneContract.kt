/*
 * Pairs the step-one view and presenter: the presenter's getUser is answered by the view's
 * displayUserDatas with a UserResponse.
 */
package br.com.telvazo.apcap.ui.register.step1

import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RegisterStepOneContract {
    interface View: BaseView<Presenter> {
        fun displayUserDatas(user: UserResponse)
    }
    interface Presenter: BasePresenter<View> {
        fun getUser()
    }
}
