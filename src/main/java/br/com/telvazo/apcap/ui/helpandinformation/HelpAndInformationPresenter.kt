/*
 * Presenter for the help screen: it loads the product list from VehicleRepository into the view
 * pager, and on each resume reads the web attendance config from preferences. It also routes
 * call-center and bottom-button clicks. Both click handlers read `attendance`, which only
 * onActivityResumed sets, so before the first resume it is null. Every view call goes through the
 * nullable mView, so callbacks arriving after detachView do nothing.
 */
package br.com.telvazo.apcap.ui.helpandinformation

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class HelpAndInformationPresenter: HelpAndInformationContract.Presenter {

    private var mView: HelpAndInformationContract.View? = null

    private val mDisposableBag = CompositeDisposable()

    /**
     * Cached web attendance config, refreshed on every resume; null until then or when preferences
     * hold none.
     */
    private var attendance: AtendimentoWeb? = null

    override fun loadData() {
        mDisposableBag.add(
            singleSubscribe(VehicleRepository.getProducts(),
                { it: List<ProductListResponse> ->
                    mView?.setupViewPager(it)
                }, {
                    mView?.displayError(it.message)
                })
        )
    }

    override fun onCallCenterClick() {
        // The phone/email dialog opens when there is no config or it is not active; when web
        // attendance is active, this click does nothing here.
        if(attendance?.ativo != true) {
            mView?.openPhoneEmailDialog()
        }
    }

    override fun onBottomBtnClick() {
        mView?.openAttendanceUrl(attendance?.urlBotao)
    }

    override fun onCallCenterAction(isCellphone: Boolean) {
        if (isCellphone) {
            mView?.openDial()
        } else {
            mView?.openEmail()
        }
    }

    override fun attachView(mvpView: HelpAndInformationContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Disposing cancels a pending getProducts call, so its result never reaches the view.
        mDisposableBag.dispose()
        mView = null
    }

    override fun onActivityResumed() {
        // Re-read on every resume so a config saved elsewhere in the meantime is picked up.
        attendance = PreferencesHelper.getInstance().appConfig.atendimentoWeb

        if(attendance?.ativo == true) {
            mView?.setupWebAttendance(attendance)
        }
    }
}
