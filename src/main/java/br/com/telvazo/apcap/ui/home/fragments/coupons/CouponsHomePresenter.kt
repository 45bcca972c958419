/*
 * Fetches coupon tab totals from HomeRepository and passes them to the view. It keeps polling
 * every 10 seconds while the response reports unprocessed items. The tabs are redrawn only on the
 * first response or when the unprocessed count changes. Subscriptions are kept in a
 * CompositeDisposable that detachView disposes, and the view reference is cleared so later
 * callbacks do nothing. After detach, a delayed poll that fires adds its subscription to the
 * disposed bag, where it is disposed at once.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.os.Handler

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.CouponTabResponse
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class CouponsHomePresenter(): CouponsHomeContract.Presenter {

    private var mView: CouponsHomeContract.View? = null
    /**
     * This value is null both before any response and when the server sends null. hasDisplayedTabs
     * makes a first response with a null count still draw.
     */
    private var oldBrindesNaoProcessados: Int? = null
    private var hasDisplayedTabs = false

    private val mDisposableBag = CompositeDisposable()

    override fun attachView(mvpView: CouponsHomeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }

    override fun loadData(product: String){
        getCouponTabs()
        // The header text comes from stored product config, not from the request, so it is set
        // without waiting for the fetch.
        mView?.setupHeader(
                PreferencesHelper.getInstance().productConfigs?.promocao?.dataSorteioPrincipal
        )
    }

    private fun getCouponTabs() {
        // On failure the offline dialog opens and no further poll is scheduled, because polling is
        // only set up on success.
        mDisposableBag.add(singleSubscribe(HomeRepository.getCouponTabs(),
            { displayTabs(it) },
            { mView?.displayOfflineCouponsDialog() }))
    }

    private fun displayTabs(response: CouponTabResponse) {
        // Poll again while there are unprocessed items
        if (response.brindesNaoProcessados == null || (response.brindesNaoProcessados != 0)) {
            Handler().postDelayed({ getCouponTabs() }, 10000)
        }

        // Redraws on the first response and when the pending count changes. Example: 5 then 5 skips
        // the redraw; 5 then 2 redraws.
        if (!hasDisplayedTabs || response.brindesNaoProcessados != this.oldBrindesNaoProcessados) {
            // Missing titles are filled in for the three known products only. Tabs for other
            // products keep a null titulo.
            response.totais.forEach {
                when (it.produto) {
                    "apcapspdiario" -> it.titulo = it.titulo ?: "DIÁRIO"
                    "apcapsp" -> it.titulo = it.titulo ?: "DOMINGO"
                    "zepdasorte" -> it.titulo = it.titulo ?: "INSTANTÂNEO"
                }
            }
            mView?.displayItems(response.totais)
            // This runs after displayItems, so the loader and header state is applied on top of
            // the new pages.
            mView?.displayNotLoaded(response.brindesNaoProcessados)
            this.oldBrindesNaoProcessados = response.brindesNaoProcessados
            hasDisplayedTabs = true
        }
    }

    override fun onWinnersClick() {
        mView?.openWinnersActivity()
    }
}
