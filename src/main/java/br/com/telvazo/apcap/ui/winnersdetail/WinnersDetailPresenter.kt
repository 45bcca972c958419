package br.com.telvazo.apcap.ui.winnersdetail

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CouponModel
import br.com.telvazo.apcap.data.remote.models.response.ResultsResponse
import br.com.telvazo.apcap.data.repositories.WinnersRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the draws of one result and keeps the response, whose regulation link the header button
 * opens.
 */
class WinnersDetailPresenter : WinnersDetailContract.Presenter {

    private var mView: WinnersDetailContract.View? = null
    private var mResults: ResultsResponse? = null

    private val mDisposableBag = CompositeDisposable()

    override fun attachView(mvpView: WinnersDetailContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }

    override fun loadWinners(resultId: Int?) {
        mView?.displayLoading(true)
        mDisposableBag.add(WinnersRepository.getWinners(resultId).singleSubscribe(
                {
                    mView?.displayLoading(false)
                    mResults = it
                    mView?.displayItems(it)
                },
                {
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                }
        ))
    }

    /**
     * Once every permission has been accepted the request goes straight out; before that the
     * explanation dialog comes first.
     */
    override fun askPermission(code: List<String>) {
        if (code.all { PreferencesHelper.getInstance().getAcceptedPermission(it) }) {
            mView?.dispatchPermissions()
        } else {
            mView?.displayPermissionDialog()
        }
    }

    override fun onItemClicked(item: CouponModel) {
        // The rows open their images and videos themselves; a coupon row leads nowhere else.
    }

    override fun onRegulationDetailsClicked() {
        // Nothing opens until the draws, and with them the link, have loaded.
        mResults?.urlRegulamento?.let { mView?.displayRegulationDetails(it) }
    }

    override fun onSeeCouponClicked() {
        // The activity opens the coupons itself from the adapter's listener.
    }
}
