/*
 * Drives the donation purchase screen: it fetches banner items and, when no unit price was passed
 * in, the product price, then keeps a quantity and turns the donate click into either friend
 * selection or a summary screen. State lives in mPrice, mQuantity and mFriend. Every view call
 * goes through the nullable mView, so calls made before attachView or after detachView do nothing.
 */
package br.com.telvazo.apcap.ui.goodapcap

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.max

/**
 * A price of 0f stands for not yet known: loadData then fetches it, and onClickDonate refuses to
 * continue while it stays 0f.
 */
class GoodApcapPresenter(private var mPrice: Float) : GoodApcapContract.Presenter {
    private var mView: GoodApcapContract.View? = null
    private var mQuantity = 1
    private val mDisposableBag = CompositeDisposable()
    private var mFriend: FriendModel? = null

    override fun loadData() {
        // Only the banner callbacks hide the loading indicator; the price request runs alongside
        // without touching it.
        mView?.displayLoading(true)
        //get API data
        mDisposableBag.add(singleSubscribe(
                HomeRepository.getBanners(),
                {
                    mView?.displayLoading(false)
                    mView?.displayItems(it)
                },
                {
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                }))

        if (mPrice == 0f) {
            loadPrice()
        } else {
            mView?.displayPrice(mPrice)
        }
    }

    private fun loadPrice() {
        //get price from other request
        mDisposableBag.add(singleSubscribe(
                VehicleRepository.getProducts(),
                {
                    // If no product has this codigo, nothing happens and mPrice keeps its value.
                    val response = it.firstOrNull { it.codigo == "apcapdobem" }
                    response?.let {
                        // A missing valorProduto stores 0f, which leaves donation blocked.
                        mPrice = it.valorProduto ?: 0f
                        mView?.displayPrice(mPrice)
                    }
                },
                {
                    // errors while loading the price are ignored
                }))
    }

    override fun didClickToChangeQuantity(value: Int) {
        // Clamped to 1..999: from 1, a step of -1 gives max(0, 1) = 1; from 998, a step of +5
        // gives 1003, which is then capped to 999.
        mQuantity = max(mQuantity + value, 1)
        if (mQuantity > 999) {
            mQuantity = 999
        }
        updateQuantity()
    }

    private fun updateQuantity() {
        // Shows the total for the quantity, unlike loadData and loadPrice, which show the unit
        // price.
        mView?.displayPrice(mPrice * mQuantity)
        mView?.updateQuantity(mQuantity.toString())
    }

    override fun onClickDonate(termsAgree: Boolean, toFriend: Boolean) {
        if (mPrice != 0f) { // Means that price was loaded
            // terms and conditions
            if (termsAgree) {
                if (toFriend) {
                    // The summary is opened later by onFriendSelected, once a friend is chosen.
                    mView?.openSelectFriendActivity()
                } else {
                    mView?.openGoodResumeActivity(mQuantity, mPrice, if (toFriend) mFriend else null)
                }
            } else {
                mView?.displayError("É necessário aceitar os termos e condições para realizar a doação")
            }
        } else {
            // PRICE WAS'NT LOADED, SHOW ERROR
            mView?.displayError("Não é possível continuar pois não foi possível recuperar o valor do produto")
        }
    }

    /************************************************************************
     * SELECT FRIEND
     ************************************************************************/
    override fun onFriendSelected(friend: FriendModel) {
        mFriend = friend
        mView?.openGoodResumeActivity(mQuantity, mPrice, mFriend)
    }

    /************************************************************************
     * T & C
     ************************************************************************/
    override fun onClickTerms() {
        mView?.displayTermsAndConditions()
    }

    /************************************************************************
     * MVP
     ************************************************************************/
    override fun attachView(mvpView: GoodApcapContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Cancels pending requests so their callbacks no longer reach the view.
        mDisposableBag.dispose()
        mView = null
    }
}
