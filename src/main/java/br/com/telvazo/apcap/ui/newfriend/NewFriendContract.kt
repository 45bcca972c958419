/*
 * Pairs the view and presenter of the new-friend screen. Clicks and CPF entry go to the presenter,
 * which answers through updateFields, clearFields or finishForResult.
 */
package br.com.telvazo.apcap.ui.newfriend

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface NewFriendContract {

    interface View : BaseView<Presenter> {
        fun updateFields(
            name: String?,
            birthdate: String?,
            email: String?,
            ddd: String?,
            phone: String?,
            cep: String?
        )

        fun clearFields()

        fun finishForResult(friend: FriendModel)
    }

    interface Presenter : BasePresenter<View> {
        fun checkCpf(cpf: String)

        fun onClickClearFields()

        /**
         * The shown activity calls this only after all six fields pass validation.
         */
        fun onClickSave(cpf: String, name: String, birthdate: String, email: String, phone: String, cep : String)
    }
}
