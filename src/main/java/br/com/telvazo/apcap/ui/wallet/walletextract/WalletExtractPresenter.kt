/*
 * Loads wallet extract entries for a period and sends loading state, then either the items or the
 * error message, to the attached view. All subscriptions share one CompositeDisposable. Each load
 * clears the earlier ones, and detachView disposes the container, which RxJava then uses to
 * dispose anything added later.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import br.com.telvazo.apcap.data.repositories.InstantaneousRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class WalletExtractPresenter : WalletExtractContract.Presenter {

    private var view: WalletExtractContract.View? = null
    private val disposable = CompositeDisposable()

    override fun attachView(mvpView: WalletExtractContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        disposable.dispose()
        view = null
    }

    override fun loadExtractItems(filterPeriod: String) {
        view?.displayLoading(true)

        // Only digits are kept, so "Últimos 30 dias" becomes "30" and then 30. If no digits
        // remain, toInt throws NumberFormatException before any request is made.
        val filteredPeriod = filterPeriod.replace("[^0-9]".toRegex(), "")
        // clear cancels a load still in flight so its result cannot overwrite this one, and unlike
        // dispose it leaves the container usable.
        disposable.clear()
        disposable.add(InstantaneousRepository.getExtract(filteredPeriod.toInt()).singleSubscribe(
                { items ->
                    view?.displayLoading(false)
                    // The safe call matters because the view may have been detached before the
                    // response arrives.
                    view?.displayItems(items)
                },
                { error ->
                    view?.displayLoading(false)
                    view?.displayError(error.message)
                }
        ))
    }
}
