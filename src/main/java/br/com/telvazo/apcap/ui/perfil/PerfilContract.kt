/*
 * Defines the contract between the profile screen and its presenter. The presenter loads the user,
 * looks up an address by CEP and saves updates. The view gets the loading state, the user data,
 * the address and a notice once the update succeeds.
 */
package br.com.telvazo.apcap.ui.perfil

import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface PerfilContract {

    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun displayUserDatas(userResponse: UserResponse)
        fun userHasBeenUpdated()
        fun displayAddressByCep(cepResponse: CEPResponse)
    }

    interface Presenter : BasePresenter<View> {
        fun updateUser(user: UserResponse)
        fun getAddressByCep(cep: String)
        fun getUserData()
    }

}
