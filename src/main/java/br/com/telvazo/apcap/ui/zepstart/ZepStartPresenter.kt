/*
 * Fetches the promotion's game data, caches it and passes it to the view. loadData shows the title
 * and description and stores the response. onClickPlay reuses that cache, or fetches again if the
 * load has not finished, then makes sure a game config is set before opening the game. All results
 * go through the nullable view, so they are dropped after detachView.
 */
package br.com.telvazo.apcap.ui.zepstart

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.data.repositories.ZepRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class ZepStartPresenter(private val mIdPromotion: Int?) : ZepStartContract.Presenter {

    private var mView: ZepStartContract.View? = null
    /**
     * Written only by loadData's callback; onClickPlay mutates this same object.
     */
    private var mZepResponse: ZepResponse? = null
    private val mCompositeDisposable = CompositeDisposable()

    override fun loadData() {
        getZep({ zepResponse: ZepResponse ->
            mView?.displayMessage("${zepResponse.mensagem?.titulo}\n${zepResponse.mensagem?.descricao}")
            this.mZepResponse = zepResponse
        })
    }

    // Uses the cached response when available, otherwise fetches it
    private fun getZep(onSuccess: (ZepResponse) -> Unit, onError: (Throwable) -> Unit = { mView?.displayError(it.message) }) {
        // run returns Unit, which is non-null, so the fetch branch only runs when nothing is
        // cached.
        mZepResponse?.run(onSuccess) ?: run {
            mCompositeDisposable.add(
                ZepRepository.getZep(mIdPromotion)
                    .singleSubscribe({
                        // Tags the response with the promotion id it was requested for.
                        it.couponId = mIdPromotion
                        onSuccess(it)
                    }, { onError(it) })
            )
        }
    }

    override fun onClickPlay() {
        getZep({ mZepResponse ->
            if (mZepResponse.instantaneo?.config != null && mZepResponse.instantaneo?.config != false) {
                mView?.openGameActivity(mZepResponse)
            } else {
                // Falls back to the game config of the stored product with code "zepdasorte"; if
                // none matches, config becomes null and the game still opens.
                mZepResponse.instantaneo?.config =
                    PreferencesHelper.getInstance().productConfigsList.firstOrNull { productConfigResponse ->
                        productConfigResponse.codigo == "zepdasorte"
                    }?.config?.game

                mView?.openGameActivity(mZepResponse)
            }
        })
    }

    override fun attachView(mvpView: ZepStartContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added later, so this presenter cannot
        // fetch again after detaching.
        mCompositeDisposable.dispose()
        this.mView = null
    }

}
