/*
 * Declares the MVP pair for the coupon success screen: the view exposes banner, message,
 * header-count, button-mode and navigation calls, and the presenter takes arguments and the two
 * clicks.
 */
package br.com.telvazo.apcap.ui.tickets.couponsuccess

import android.os.Bundle

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CouponSuccessContract {

    interface View : BaseView<Presenter> {

        fun displayBanner(imgUrl: String)

        fun displayMessage(message: String)

        fun displayHeader(quantity: Int)

        fun openCoupon()

        fun openWallet()

        fun setButtons(hasWinner: Boolean)
    }

    interface Presenter : BasePresenter<View> {

        fun getExtras(arguments: Bundle?)

        fun onOpenCouponClick()

        fun onOpenWalletClick()
    }
}
