/*
 * Defines a paired View and Presenter: the View draws the balance, vehicle list, dialogs and
 * errors and opens other screens, and the Presenter loads data and receives user actions. Several
 * Presenter methods share parameters with View methods and with the adapter's listener.
 * onRemoveLongClicked takes the same vehicle id, plate and position as
 * showDeletionConfirmationDialog, and onDeletionConfirmationClicked passes on the position that
 * removeItem expects.
 */
package br.com.telvazo.apcap.ui.home.fragments.bluezone

import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

import java.util.ArrayList

interface HomeZonaAzulContract {

    interface View : BaseView<Presenter> {
        fun showLoader(loading: Boolean)
        fun showBalance(balance: CadsResponse)
        fun showError(message: String?)
        fun showNewVehicleActivity()
        fun showNewParkingActivity()
        fun showParkingLocalActivity(lat: Double, lon: Double)
        fun showAddTimeActivity(vehicleId: Int)
        fun showBuyCadActivity()
        fun showAlertDialog(items: List<AlarmResponse>)
        fun displayItems(vehicles: ArrayList<VehicleResponse>)
        /**
         * The position is a list index, the same one the adapter's removeVehicle takes.
         */
        fun removeItem(position: Int)
        fun showListError(message: String?)
        /**
         * Carries the position so that a confirmation can remove the matching row.
         */
        fun showDeletionConfirmationDialog(vehicleId: Int, vehicleLicensePlate: String, position: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun loadBalance()
        fun loadItems()
        fun onBuyCadClicked()
        fun onNewVehicleClicked()
        fun onAlertClicked()
        fun onAddCarClicked()
        fun onParkingLocalClicked(lat: Double, lon: Double)
        fun onAddTimeClicked(vehicleId: Int)
        fun onDeletionConfirmationClicked(vehicleId: Int, position: Int)
        /**
         * Takes the same arguments as the adapter listener's removeCar.
         */
        fun onRemoveLongClicked(vehicleId: Int, vehicleLicensePlate: String, position: Int)
        fun loadConfigs()
    }
}
