/*
 * Defines both sides of the coupon detail screen's model-view-presenter pair. The View is
 * implemented by CouponDetailActivity and covers showing data, loading state, errors and
 * navigation. The Presenter receives the user's actions from that view. Indexes picked in the
 * dialog opened by openPickDraw come back through finishPickingDraw together with the same coupon
 * JSON.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import br.com.telvazo.apcap.data.local.models.StringIndexModel
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CouponDetailContract {

  interface View : BaseView<Presenter> {
    fun displayItems(coupon: CouponDetailsResponse)
    fun openGameWebView(couponJson: String, winnersJson: String, luckNumberIndex: Int, drawIndex: Int)
    fun openWinnerDialog(url: String?, title: String?, body: String?)
    fun displayWinner(display: Boolean)
    fun displayError(msg: String?)
    fun openHomeWithIndication()
    fun openImageDialog(url: String)
    fun openPickDraw(couponJson: String, luckNumbers: List<StringIndexModel>, draws: List<StringIndexModel>)
    /**
     * The activity also uses this flag to enable or disable the pull-to-refresh gesture.
     */
    fun displayLoading(loading: Boolean)
    fun openRules(url: String)
    fun openNextPromotionDialog()
    fun openPromotionNotReadyDialog()
  }

  interface Presenter : BasePresenter<View> {
    fun loadCouponDetails()
    fun onClickRules()
    fun onClickImage(url: String?)
    fun onClickWatchDraw()
    fun finishPickingDraw(couponJson: String, luckNumberIndex: Int, drawIndex: Int)
    fun onClickNewCoupon()
    fun onClickWinner()
    fun onScrolledToEnd()
  }
}
