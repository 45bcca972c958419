/*
 * Holds a nullable view and relays to it. getExtras pushes each argument to the view, and the
 * click handlers forward to the view's navigation methods. Every view call is null-safe, so calls
 * made after detachView do nothing.
 */
package br.com.telvazo.apcap.ui.tickets.couponsuccess

import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable

/**
 * The MVP coupon success presenter
 */
class CouponSuccessPresenter: CouponSuccessContract.Presenter {
    private val compositeDisposable = CompositeDisposable()

    private var view: CouponSuccessContract.View? = null

    override fun attachView(mvpView: CouponSuccessContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        compositeDisposable.dispose()
        view = null
    }

    /**
     * A null bundle skips everything, and a missing image or message skips only its own display. A
     * missing quantity or flag still reaches the view, as 0 or false.
     */
    override fun getExtras(arguments: Bundle?) {
        arguments?.let { bundle ->
            bundle.getString("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_IMAGE")?.let {
                view?.displayBanner(it)
            }
            bundle.getString("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_MESSAGE")?.let {
                view?.displayMessage(it)
            }
            view?.displayHeader(bundle.getInt("br.com.ideamaker.apcapsp.EXTRA_RESUME_QUANTITY"))
            view?.setButtons(bundle.getBoolean("br.com.ideamaker.apcapsp.EXTRA_HAS_WINNER"))
        }
    }

    override fun onOpenCouponClick() {
        view?.openCoupon()
    }

    override fun onOpenWalletClick() {
        view?.openWallet()
    }
}
