/*
 * Pairs the vehicle registration presenter and view. Presenter onSaveClick asks the view for the
 * plate through getPlateToValidate, which calls back validatePlate. A valid plate leads to
 * openVehicleInformationDialog, then onConfirmClick, then finishForResult or displayError.
 */
package br.com.telvazo.apcap.ui.registervehicle

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RegisterVehicleContract {

    interface Presenter : BasePresenter<RegisterVehicleContract.View> {

        fun onTypeClick(type: VehicleType)

        fun onConfirmClick(identification: String?, type: String, plate: String)

        fun onSaveClick()

        fun validatePlate(letters: String, numbers: String)

    }

    interface View : BaseView<RegisterVehicleContract.Presenter> {

        fun displaySelectedType(type: VehicleType)

        fun finishForResult(idVeiculo: Int?)

        fun getPlateToValidate()

        fun openVehicleInformationDialog(type: VehicleType, plate: String)

        fun displayError(msg: String?)

        fun displayLoading(loading: Boolean)

    }

}
