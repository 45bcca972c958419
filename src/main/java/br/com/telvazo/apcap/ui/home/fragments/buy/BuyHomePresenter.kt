/*
 * Loads the buy-home data and turns card taps into navigation. loadData starts three independent
 * Rx requests held in one CompositeDisposable, and each result reaches the view only while it is
 * attached, since view is nulled on detach. The product request rebuilds items, which loadActivity
 * then indexes by adapter position, so the cards shown must keep the order of items.
 * loadFirstAccess fills a card model with first-access tutorial text from stored preferences
 * before opening the tutorial.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.util.Log

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.remote.datasources.HomeDataSource
import br.com.telvazo.apcap.data.remote.models.request.CodeRequest
import br.com.telvazo.apcap.data.remote.models.response.SaleResponse
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.CompositeDisposable

class BuyHomePresenter(
) : BuyHomeContract.Presenter {

    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var view: BuyHomeContract.View? = null

    var items = ArrayList<HomeItemModel>()
        private set

    override fun attachView(mvpView: BuyHomeContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        view = null
    }

    override fun loadData(product: String) {

        // Banners and sales both call setupScroll, so it may run twice and in either order.
        mCompositeDisposable.add(HomeRepository.getBanners().singleSubscribe({
            view?.setupBanners(it)
            view?.setupScroll()
        }, {
            Log.d(this.toString(), "Failed to load banners")
        }))

        mCompositeDisposable.add(VehicleRepository.getProducts().singleSubscribe({ responses ->
            items = arrayListOf()
            // The card-validation entry always comes first
            items.add(HomeItemModel("", "Validar Cartão", "VALIDATEQRCODE", null, null, null, null))
            // Responses coded "apcapsp" or not visible are dropped; for example [apcapsp, zonaazul
            // visible, X hidden] gives items [validation card, zonaazul]. A null icon becomes ""
            // and a null description is labelled "APCAP".
            responses.forEach {
                if ("apcapsp" != it.codigo && it.isVisible)
                    items.add(HomeItemModel(
                            icone = it.icone ?: "",
                            label = it.descricao ?: "APCAP",
                            codigo = it.codigo,
                            titulo = it.titulo,
                            descricao = it.descricao,
                            picture = it.picture,
                            price = it.valorProduto
                    ))
            }

            view?.setupCards(items)
        }, {
            Log.d(this.toString(), "Failed to load products")
        }))

        // Sales for the given product and for "apcapspdiario" are fetched together; each falls
        // back to SaleResponse(null, null) on error, so zip emits a two-element list ordered
        // [product, daily] even when one or both requests fail.
        mCompositeDisposable.add(HomeDataSource.getSales(CodeRequest(product))
                .onErrorResumeNext(Single.just(SaleResponse(null, null)))
                .zipWith(HomeDataSource.getSales(CodeRequest("apcapspdiario")).onErrorResumeNext(Single.just(SaleResponse(null, null)))
                        , BiFunction<SaleResponse, SaleResponse, List<SaleResponse>> { t1, t2 -> listOf(t1, t2) })
                .singleSubscribe({
                    view?.setupHeader(it)
                    view?.setupScroll()
                }, {
                    Log.d(this.toString(), "Failed to load sales")
                }))
    }

    override fun loadFirstAccess(homeItemModel: HomeItemModel) {

        val productConfigsList = PreferencesHelper.getInstance().productConfigsList

        // With no matching config the three fields below become null, replacing whatever the model
        // held.
        val response = productConfigsList.firstOrNull {it.codigo == homeItemModel.codigo}

        homeItemModel.titulo = response?.config?.primeiroAcesso?.titulo
        homeItemModel.descricao = response?.config?.primeiroAcesso?.descricao
        homeItemModel.picture = response?.config?.primeiroAcesso?.imagem

        view?.openTutorial(homeItemModel)
    }

    override fun loadActivity(position: Int) {
        // items starts empty, so taps before products arrive, or at out-of-range positions, do
        // nothing.
        if (position < items.size) {

            // Codes are matched exactly; any code not listed goes to onClickProduct.
            when (items[position].codigo) {
                "VALIDATEQRCODE" -> {
                    view?.onClickValidateCard()
                }
                "apcapdobem" -> {
                    // Each deep-link case passes an app URI together with a store page URI.
                    view?.openDeepLink("app://apcapdobem", "https://play.google.com/store/apps/details?id=br.com.ideamaker.apcapdobem")
                }
                "zonaazul" -> {
                    view?.openDeepLink("app://zonaazulapcap", "https://play.google.com/store/apps/details?id=br.com.ideamaker.apcapsp")
                }
                "apcapsp" -> {
                    view?.onClickProduct(items[position])
                }
                "apcapsp" -> {
                    view?.openDeepLink("app://plataformaapcapsp", "https://play.google.com/store/apps/details?id=br.com.apcapsp.app")
                }
                else -> {
                    view?.onClickProduct(items[position])
                }
            }
        }
    }
}
