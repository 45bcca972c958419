/*
 * Loads the product list for the winners screen's tabs and the winner feedback for one product,
 * passing each result to the attached view. Both calls share one disposable bag. A failed product
 * load shows a snack, and a failed feedback load shows the error message.
 */
package br.com.telvazo.apcap.ui.winners

import br.com.telvazo.apcap.data.remote.datasources.WinnersDataSource
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class WinnersPresenter : WinnersContract.Presenter {

  private var mView: WinnersContract.View? = null

  private val mDisposableBag = CompositeDisposable()

  override fun loadData() {
    mDisposableBag.add(VehicleRepository.getProducts()
        .singleSubscribe(
            {
              mView?.displayTabs(it)
            },
            {
              mView?.displaySnack()
            }
        ))
  }

  override fun loadWinnerFeedback(product: String) {
    mDisposableBag.add(WinnersDataSource.getWinnerFeedback(product)
        .singleSubscribe(
            {
              mView?.displayWinnerFeedback(it)
            },
            {
              mView?.displayError(it.message)
            }
        )) }

  override fun attachView(mvpView: WinnersContract.View?) {
    // Attaching null throws here because of the non-null assertion; detachView is what clears the
    // view.
    mView = mvpView!!
  }

  override fun detachView() {
    mView = null
  }
}
