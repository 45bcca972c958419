/*
 * Loads the product list, hands the view only the entry whose codigo is "zonaazul", and lets a
 * purchase go ahead only when the terms are accepted. The view is held as nullable, so callbacks
 * that arrive after detachView do nothing.
 */
package br.com.telvazo.apcap.ui.buycad

import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class BuyCadPresenter : BuyCadContract.Presenter {
    private var view: BuyCadContract.View? = null
    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: BuyCadContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        view = null
        // Once disposed, the composite also disposes anything added to it later, so loads started
        // after detach do not run.
        compositeDisposable.dispose()
    }

    override fun loadItems() {
        view?.displayLoader(true)
        compositeDisposable.add(VehicleRepository.getProducts().singleSubscribe({
            view?.displayLoader(false)
            // Passes null when no product matches.
            view?.displayItems(it.firstOrNull { it.codigo == "zonaazul" })
        }, {
            view?.displayLoader(false)
            view?.displayListError(it.message)
        }))
    }

    override fun onCadClicked(acceptedTerms: Boolean, quantity: Int, price: Float) {
        if (acceptedTerms) view?.startPurchaseSummary(quantity, price)
        else view?.displayError("Aceite os termos e condições para continuar com a compra.")
    }
}
