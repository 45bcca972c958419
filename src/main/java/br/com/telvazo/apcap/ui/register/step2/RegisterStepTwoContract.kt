/*
 * Declares the view and presenter pair for the second registration step: the presenter is asked
 * for an address by CEP string or for the user, and the view receives CEPResponse or UserResponse
 * to display.
 */
package br.com.telvazo.apcap.ui.register.step2

import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RegisterStepTwoContract {

    interface View : BaseView<Presenter> {

        fun displayAddress(cep: CEPResponse)

        fun displayUserDatas(user: UserResponse)

    }

    interface Presenter : BasePresenter<View> {

        fun getAddress(cep: String)

        fun getUser()

    }

}
