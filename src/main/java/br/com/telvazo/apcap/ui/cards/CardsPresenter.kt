/*
 * Loads and deletes payment cards through PaymentDataSource and reports the results to an attached
 * view. Each request goes into mDisposableBag, which detachView disposes. mItemSelected holds the
 * latest chosen card until the back action returns it.
 */
package br.com.telvazo.apcap.ui.cards

import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.remote.datasources.PaymentDataSource
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class CardsPresenter: CardsContract.Presenter{

    /**
     * Every call to the view uses ?., so results that arrive while no view is attached are
     * dropped.
     */
    var mView: CardsContract.View? = null
    var mDisposableBag: CompositeDisposable = CompositeDisposable()

    /**
     * This is null until a card is chosen.
     */
    var mItemSelected: CreditCardResponse? = null

    /**
     * The caller turns loading on; both outcomes here turn it off.
     */
    override fun loadData() {
        mDisposableBag.add(
                PaymentDataSource.getCreditCards().singleSubscribe({
                    mView?.displayLoading(false)
                    mView?.displayItems(it)
                },{
                    mView?.displayLoading(false)
                    mView?.displayListError()
                })
        )
    }

    override fun onBackPressed() {
        // The view gets null if no card was chosen.
        mView?.finishForResult(mItemSelected)
    }

    override fun onItemSelected(item: CreditCardResponse) {
        mItemSelected = item
        mView?.didCheckItem(item)
    }

    override fun onAddItemClicked() {
        mView?.openAddCard()
    }

    override fun deleteCreditCard(item: CreditCardResponse) {
        mView?.displayLoading(true)
        // A card without an id is sent as id 0.
        mDisposableBag.add(PaymentDataSource
                .deleteCreditCard(item.idFormaDePagamento ?: 0)
                .singleSubscribe({
                    mView?.displayLoading(false)
                    // The list is reloaded whether the delete works or fails, so the view shows
                    // what the server now holds.
                    loadData()
                    mView?.displaySuccessCardDeleted()
                },{
                    mView?.displayLoading(false)
                    loadData()
                    mView?.displayListError()
                }))
    }

    override fun attachView(mvpView: CardsContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        // Disposing cancels pending requests, so their callbacks never run after the view is
        // detached.
        mDisposableBag.dispose()
        mView = null
    }

}
