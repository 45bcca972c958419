/*
 * Supplies the attached view with the tutorial list from product configs stored in preferences,
 * which are read once when the presenter is built.
 */
package br.com.telvazo.apcap.ui.videostutorial

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.UserSingleton
import br.com.telvazo.apcap.data.remote.models.response.ProductConfigResponse
import io.reactivex.disposables.CompositeDisposable

class VideoTutorialsPresenter: VideoTutorialsContract.Presenter {

    private var mView: VideoTutorialsContract.View? = null
    private var mCompositeDisposable = CompositeDisposable()
    private val mTutorials: ProductConfigResponse

    init {
        mTutorials = PreferencesHelper.getInstance().productConfigs
    }

    override fun attachView(mvpView: VideoTutorialsContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
        // Detaching also clears the shared user in UserSingleton.
        UserSingleton.getInstance().user = null
    }

    override fun getTutorials() {
        mView?.let {
            // A missing config or tutorial list yields an empty list; with no view attached,
            // nothing happens.
            it.displayTutorials(mTutorials.config?.tutorial ?: listOf())
        }
    }

}
