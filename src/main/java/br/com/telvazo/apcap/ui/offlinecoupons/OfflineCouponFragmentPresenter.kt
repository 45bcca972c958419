/*
 * Holds one product's offline coupons and answers the view. The list is decoded once and reused by
 * loadData and onSearch. Clicks check the coupon remotely before the view opens it. Subscriptions
 * last until detachView.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import br.com.telvazo.apcap.data.remote.datasources.CouponDataSource
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

class OfflineCouponFragmentPresenter(
        private val product: String?
) : OfflineCouponFragmentContract.Presenter {

    private var view: OfflineCouponFragmentContract.View? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each stored entry's coupon JSON is parsed into a CouponResponse on first access only, and
     * later calls reuse this list.
     */
    private val items by lazy {
        return@lazy CouponDataSource.getOfflineCoupons(product).map { Gson().fromJson(it.coupon, CouponResponse::class.java) }
    }

    override fun loadData() {
        view?.displayItems(items)
    }

    override fun onClickCoupon(item: CouponResponse) {
        // The fetched details are not used: success opens the clicked item, and any error shows
        // the not-found dialog.
        compositeDisposable.add(CouponDataSource.getCouponDetails(item.idTituloPromocao).singleSubscribe(onSuccess = {
            view?.openCouponDetail(item)
        }, onError = {
            view?.displayCouponNotFound()
        }))
    }

    override fun onSearch(text: String?) {
        view?.displayItems(items.filter {
            // A null search text keeps every item
            if (text == null) return@filter true
            // Matching is case-sensitive. dataCupom and titulo match by substring but acaoSigla
            // only by equality, so "AB" matches an acaoSigla of "AB" but not one of "ABC".
            val contains = it.dataCupom?.contains(text) == true
            contains || it.acaoSigla == text || it.promocao?.titulo?.contains(text) == true
        })
    }

    override fun attachView(mvpView: OfflineCouponFragmentContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added later, so clicks after detaching
        // get no result.
        compositeDisposable.dispose()
        this.view = null
    }
}
