/*
 * Runs the balance transfer for its view. It shows loading, then closes the screen on success or
 * shows the error message on failure.
 */
package br.com.telvazo.apcap.ui.wallet.usebalanceonapp

import br.com.telvazo.apcap.data.repositories.InstantaneousRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class UseBalanceOnAppPresenter: UseBalanceonAppContract.Presenter {
    private var view: UseBalanceonAppContract.View? = null
    private val disposable = CompositeDisposable()

    override fun onTransfer(transferValue: String){
        view?.displayLoading(true)

        // The text is parsed as a whole number of units with no scaling. Non-numeric text throws
        // before the request starts.
        disposable.add(InstantaneousRepository.transfereSaldoPlataforma(Integer.parseInt(transferValue))
                .singleSubscribe(
                        {
                            view?.displayLoading(false)
                            view?.goBack()
                        },
                        {
                            view?.displayLoading(false)
                            view?.displayError(it.message)
                        }))
    }

    override fun attachView(mvpView: UseBalanceonAppContract.View?) {
        this.view = mvpView
    }

    /**
     * After dispose, the CompositeDisposable disposes any later addition at once, so the presenter
     * cannot be reused after detach.
     */
    override fun detachView() {
        disposable.dispose()
        view = null
    }
}
