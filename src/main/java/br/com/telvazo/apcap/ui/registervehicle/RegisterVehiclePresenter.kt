/*
 * Keeps the chosen vehicle type, the attached view and the subscriptions of pending save requests.
 * Validation only checks lengths, and a passing plate is upper-cased before the confirmation
 * dialog. Saving goes through VehicleRepository.saveVehicle via singleSubscribe, and both outcomes
 * clear the loading state before reporting. After detachView the CompositeDisposable is disposed,
 * and RxJava disposes anything later added to it, so a detached instance cannot run new saves.
 */
package br.com.telvazo.apcap.ui.registervehicle

import br.com.telvazo.apcap.data.remote.models.request.SaveVehicleRequest
import br.com.telvazo.apcap.data.repositories.bluezone.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class RegisterVehiclePresenter : RegisterVehicleContract.Presenter {

    private var mView: RegisterVehicleContract.View? = null
    /**
     * CAR until onTypeClick picks another type.
     */
    private var mType: VehicleType = VehicleType.CAR
    private val mCompositeDisposable = CompositeDisposable()

    override fun onTypeClick(type: VehicleType) {
        mType = type
        mView?.displaySelectedType(mType)
    }

    override fun onSaveClick() {
        mView?.getPlateToValidate()
    }

    override fun validatePlate(letters: String, numbers: String) {
        // Letters "abc" and numbers "1234" give "ABC1234". Letters "ab" give displayError(null),
        // which makes the view use its default plate error.
        if (letters.length == 3 && numbers.length == 4)
            mView?.openVehicleInformationDialog(mType, "${letters.toUpperCase()}$numbers")
        else
            mView?.displayError(null)
    }

    override fun onConfirmClick(identification: String?, type: String, plate: String) {
        mView?.displayLoading(true)
        // Kept in the composite so detachView can cancel a save that is still running.
        mCompositeDisposable.add(singleSubscribe(
                VehicleRepository.saveVehicle(SaveVehicleRequest(identification, plate, type)), {
            mView?.displayLoading(false)
            mView?.finishForResult(it.idVeiculo)
        }, {
            mView?.displayLoading(false)
            // The throwable's message may be null, in which case the view shows its own fallback
            // text.
            mView?.displayError(it.message)
        })
        )

    }

    override fun attachView(mvpView: RegisterVehicleContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

}
