/*
 * Drives the screen for withdrawing an amount at a lottery outlet. The first-time fee warning is
 * shown until the user confirms it once, and that choice is kept in preferences. The entered
 * amount is converted to whole units and sent to the repository, and the result or error goes back
 * to the view. The view is nullable so callbacks after detach do nothing, and detachView disposes
 * all pending requests.
 */
package br.com.telvazo.apcap.ui.wallet.getonloteric

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.repositories.InstantaneousRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class GetOnLotericPresenter: GetOnLotericContract.Presenter {
    private var view: GetOnLotericContract.View? = null
    private val disposable = CompositeDisposable()

    override fun attachView(mvpView: GetOnLotericContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        disposable.dispose()
        this.view = null
    }

    override fun displayFirstTimeDialog() {
        // The warning appears only while the stored confirmation flag is false, so it is shown
        // once per install until confirmed.
        if (!PreferencesHelper.getInstance().prizeFeeConfirmation)
            view?.displayFirstTimeWarning(PreferencesHelper.getInstance().appConfig.valorSaqueLoterica)
    }

    override fun onDialogConfirmClicked() {
        PreferencesHelper.getInstance().prizeFeeConfirmation = true
    }

    override fun onConfirmValueClicked(value: String) {
        view?.displayLoading(true)

        // Strips every non-digit and divides by 100 with integer division, so "R$ 1.234,56" gives
        // 123456 and then 1234, dropping cents. A string with no digits, or one that is too large
        // for Int, makes parseInt throw before any request is sent.
        val filteredValue = Integer.parseInt(value.replace("[^0-9]".toRegex(), "")) / 100

        disposable.add(InstantaneousRepository.transfereLoterica(filteredValue)
                .singleSubscribe(
                        {
                            view?.displayLoading(false)
                            view?.displayLotericStep(true, it)
                        },
                        {
                            view?.displayLoading(false)
                            view?.displayError(it.message)
                        }))
    }

    override fun onNearbyLotericsClick() {
        view?.openNearbyLoterics(PreferencesHelper.getInstance().appConfig.urlLotericas)
    }

}
