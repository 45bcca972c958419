/*
 * Fetches products and balance through VehicleRepository, keeps each subscription in one bag, and
 * forwards results to the attached view. It stores the chosen filter and decides whether a header
 * tap shows a first-access tutorial or opens an app. Every view call is null-safe, so results that
 * arrive after detachView are dropped. detachView also resets the filter to MONTH.
 */
package br.com.telvazo.apcap.ui.extract

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class ExtractMainPresenter : ExtractMainContract.Presenter {

    private var mView: ExtractMainContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadData() {
        mDisposableBag.add(
            VehicleRepository.getProducts()
                .singleSubscribe({
                    mView?.setupViewPager(it)
                }, {
                    // A failure hands the retry to the view, whose snackbar action calls loadData
                    // again.
                    mView?.displayListError()
                })
        )
    }

    override fun setFilter(extractFilter: ExtractFilter) {
        PreferencesHelper.getInstance().extractFilter = extractFilter
        mView?.loadFragmentItems()
    }

    override fun loadItems() {
        mDisposableBag.add(
            VehicleRepository.getZonaAzulBalance()
                .singleSubscribe({
                    // Splitting on a space always yields at least one part, so the name becomes
                    // its first word: "Ana Lima" gives "Ana", and an empty name stays empty.
                    var name = PreferencesHelper.getInstance().prefUserName
                    name.split(" ").let {
                        if (it.isNotEmpty())
                            name = it[0]
                    }
                    // A null wallet or cad object passes null for that value to the view.
                    mView?.displayBalance(it.carteira?.saldo, name, it.cads?.cad)
                }, { mView?.displayError(it.message) })
        )
    }

    /**
     * Decides between the tutorial dialog and opening an app for a header's product code.
     */
    override fun loadTutorial(codigo: String) {
        PreferencesHelper.getInstance()
            .getFirstTimeTutorial(codigo).let {
                // true means the tutorial has not been seen for this code; the dialog's OK stores
                // false later.
                if (it) {
                    PreferencesHelper.getInstance()
                        .getProductConfigsList().find {
                            it.codigo == codigo
                        }.let {
                            mView?.openTutorial(
                                HomeItemModel(
                                    "",
                                    null,
                                    codigo,
                                    it?.config?.primeiroAcesso?.titulo,
                                    it?.config?.primeiroAcesso?.descricao,
                                    it?.config?.primeiroAcesso?.imagem,
                                    null)
                            )
                        }
                } else {
                    openApp(codigo)
                }
            }
    }

    private fun openApp(codigo: String) {
        // "zonaazul" opens the view's activity, while "seguro" and "apcapdobem" go through
        // openDeepLink. Any other code, such as "zepdasorte", does nothing.
        when (codigo) {
            "zonaazul" ->
                mView?.openActivity(codigo)
            // Never reached: the same code is matched by the branch above
            "zonaazul" ->
                mView?.openDeepLink(
                    "app://zonaazulapcap",
                    "https://play.google.com/store/apps/details?id=br.com.ideamaker.apcapsp"
                )
            "seguro" ->
                if ("zonaazul" != "apcap")
                    mView?.openDeepLink(
                        "app://plataformaapcapsp",
                        "https://play.google.com/store/apps/details?id=br.com.apcapsp.app"
                    )
                else mView?.openActivity(codigo)
            "apcapdobem" ->
                mView?.openDeepLink(
                    "app://apcapdobem",
                    "https://play.google.com/store/apps/details?id=br.com.ideamaker.apcapdobem"
                )
        }
    }

    override fun attachView(mvpView: ExtractMainContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added to it later, so this presenter
        // cannot load again after detaching.
        mDisposableBag.dispose()
        // The filter is reset so that the next time the screen opens it starts on the 30-day
        // period.
        PreferencesHelper.getInstance().extractFilter = ExtractFilter.MONTH
        mView = null
    }
}
