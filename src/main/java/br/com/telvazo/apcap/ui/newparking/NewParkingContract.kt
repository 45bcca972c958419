/*
 * Defines the MVP contract for the new-parking screen. The View forwards lifecycle events and user
 * taps (time, rules, add car, confirm, vehicle choice) to the Presenter. The Presenter exposes the
 * chosen time, rule and vehicle and pushes lists, selections, dialogs, loader state and errors
 * back to the View.
 */
package br.com.telvazo.apcap.ui.newparking

import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface NewParkingContract {
    interface Presenter : BasePresenter<NewParkingContract.View> {

        /**
         * Nullable return: callers must handle the case where no time has been chosen.
         */
        fun getSelectedTime(): TimeResponse?

        fun getSelectedRule(): RulesResponse?

        fun getSelectedVehicle(): VehicleResponse?

        fun setVehicleId(vehicleId: Int)

        fun updateRules(rules: List<RulesResponse>)

        fun onClickTime()

        fun onClickRules()

        fun onAddCarClicked()

        fun onResumeActivity()

        fun onClickConfirm()

        fun onCreateActivity()

        /**
         * Takes the same vehicle and index that NewParkingAdapter passes to selectedCar.
         */
        fun onUpdateVehicleSelected(vehicle: VehicleResponse, index: Int)

    }

    interface View : BaseView<NewParkingContract.Presenter> {

        fun displayVehicle(vehicles: List<VehicleResponse>)

        fun displayRules(rules: List<RulesResponse>)

        fun updateSelectedRule(rules: RulesResponse)

        fun updateSelectedTime(time: TimeResponse)

        fun updateSelectedIndex(index: Int)

        fun openTimeDialog(rulesResponse: List<RulesResponse>)

        /**
         * The price of the "zonaazul" product, which goes on to the summary as its price.
         */
        fun onClickConfirmSuccess(selectedVehicle: VehicleResponse, selectedRule: List<RulesResponse>, price: Float)

        fun openAddCarActivity()

        /**
         * Receives a callback as its argument rather than message text.
         */
        fun displaySnack(it: () -> Unit)

        fun displayError(message: String?)

        /**
         * The flag turns the loader on when true and off when false.
         */
        fun displayLoader(loading: Boolean)

    }
}
