/*
 * Shows the user's Blue Zone balance and their vehicles, and reacts to taps on the vehicle list,
 * by calling VehicleRepository and pushing the results to the attached view. Each request is added
 * to one CompositeDisposable, and every callback reaches the view through a nullable reference. So
 * attachView must come first, and detachView both cancels pending work and drops any results that
 * arrive late. The vehicle list merges parked and owned vehicles into one list.
 */
package br.com.telvazo.apcap.ui.home.fragments.bluezone

import br.com.telvazo.apcap.data.remote.models.response.AllVehicleResponse
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Home Zona Azul presenter implementation
 */
class HomeZonaAzulPresenter : HomeZonaAzulContract.Presenter {

    /**
     * Null before attachView and after detachView; callbacks use view?. so they do nothing when no
     * view is attached.
     */
    private var view: HomeZonaAzulContract.View? = null
    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: HomeZonaAzulContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // In RxJava a disposed CompositeDisposable also disposes anything added to it later, so
        // requests made after this call never report back, even if a view is attached again.
        compositeDisposable.dispose()
        view = null
    }

    override fun loadBalance() {
        compositeDisposable.add(VehicleRepository.getZonaAzulBalance().singleSubscribe({
            view?.showBalance(it)
        }) {
            view?.showError(it.message)
        })
    }

    override fun loadConfigs() {
    }

    override fun loadItems() {
        // The loader is turned off in both onSuccess and onError, so any outcome of the zipped
        // request hides it.
        view?.showLoader(true)
        // Only a parked-vehicles failure is replaced with an empty CadsResponse; a failure of
        // vehiclesForUser still fails the zip and reaches onError.
        compositeDisposable.add(VehicleRepository.parkedVehiclesForUser()
                // A failure loading parked vehicles falls back to an empty response
                .onErrorResumeNext(Single.just(CadsResponse()))
                .zipWith(VehicleRepository.vehiclesForUser(),
                        BiFunction<CadsResponse, List<VehicleResponse>, AllVehicleResponse> { arg1, arg2 -> AllVehicleResponse(arg1, arg2) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AllVehicleResponse>() {
                    override fun onSuccess(t: AllVehicleResponse) {
                        view?.showLoader(false)
                        val vehicles = arrayListOf<VehicleResponse>()
                        // Parked vehicles go first and are flagged estacionado, so they lead the
                        // displayed list; a null parked list adds nothing.
                        t.parkedVehicles?.veiculosEstacionados?.let {
                            for (parkedVehicle in it) {
                                parkedVehicle.estacionado = true
                                vehicles.add(parkedVehicle)
                            }
                        }
                        // An owned vehicle whose id matches a parked one is skipped; parked ids
                        // [3] and owned [3, 5] give [3 (parked), 5].
                        for (vehicle in t.vehicles) {
                            if (!vehicle.findObject(vehicles)) vehicles.add(vehicle)
                        }
                        view?.displayItems(vehicles)
                    }

                    override fun onError(e: Throwable) {
                        view?.showLoader(false)
                        view?.showListError(e.message)
                    }
                }))
    }

    override fun onBuyCadClicked() {
        view?.showBuyCadActivity()
    }

    override fun onAlertClicked() {
        view?.showLoader(true)
        compositeDisposable.add(VehicleRepository.getAlarm().singleSubscribe({
            view?.showLoader(false)
            view?.showAlertDialog(it)
        }) {
            view?.showLoader(false)
            view?.showError(it.message)
        })
    }

    override fun onParkingLocalClicked(lat: Double, lon: Double) {
        view?.showParkingLocalActivity(lat, lon)
    }

    override fun onAddTimeClicked(vehicleId: Int) {
        view?.showAddTimeActivity(vehicleId)
    }

    override fun onNewVehicleClicked() {
        view?.showNewVehicleActivity()
    }

    override fun onAddCarClicked() {
        view?.showNewParkingActivity()
    }

    override fun onRemoveLongClicked(vehicleId: Int, vehicleLicensePlate: String, position: Int) {
        view?.showDeletionConfirmationDialog(vehicleId, vehicleLicensePlate, position)
    }

    override fun onDeletionConfirmationClicked(vehicleId: Int, position: Int) {
        // position is the adapter index given at long-click time; it is removed only after the
        // repository reports success.
        compositeDisposable.add(VehicleRepository.deleteVehicle(vehicleId).singleSubscribe({
            view?.removeItem(position)
        }) {
            view?.showError(it.message)
        })
    }

    /**
     * Linear scan comparing id(), so merging n parked with m owned vehicles costs about n×m
     * comparisons.
     */
    private fun VehicleResponse.findObject(vehicles: MutableList<VehicleResponse>): Boolean {
        vehicles.forEach {
            if (it.id() == id()) return true
        }
        return false
    }
}
