/*
 * Presenter for the home screen that keeps the attached view, turns an offline signal into a
 * dialog, and picks out the stored product config for the current flavor.
 */
package br.com.telvazo.apcap.ui.home

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.data.local.PreferencesHelper

import io.reactivex.disposables.CompositeDisposable

class HomePresenter : HomeContract.Presenter {

    private var mView: HomeContract.View? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun networkNotAvailable() {
        mView?.displayOfflineCouponsDialog()
    }

    override fun attachView(mvpView: HomeContract.View?) {
        this.mView = mvpView

    }

    override fun detachView() {
        this.mCompositeDisposable.dispose()
        this.mView = null
    }


    /**
     * Takes the first stored config whose codigo equals the flavor product and stores it as the
     * current config; with no stored list or no match, null is passed to putProductConfigs.
     */
    override fun loadConfigs() {
        (PreferencesHelper.getInstance().productConfigsList ?: emptyList()).let { configs ->
            PreferencesHelper.getInstance().putProductConfigs(configs.firstOrNull {
                it.codigo == Constants.getFlavorProduct()
            })
        }
    }

}
