/*
 * Drives the coupon detail screen: loadCouponDetails fetches the coupon's details by its promotion
 * title id and keeps the response. It then shows the items, or shows a not-ready dialog while
 * draws are pending and the promotion is being tallied. The click handlers share that stored
 * response, so the winner, rules and watch-draw actions return early or report an error until a
 * load has succeeded. Watching a draw serializes a trimmed copy of the response to JSON and either
 * goes straight to the game web view or opens a draw picker, and finishPickingDraw completes that
 * path. Output reaches the view only between attachView and detachView, and detachView also
 * cancels the pending request.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.CouponDataSource
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

class CouponDetailPresenter(private val mCoupon: CouponResponse) : CouponDetailContract.Presenter {

    /**
     * Nullable so every callback can use safe calls; while it is null, before attachView or after
     * detachView, all output is silently dropped.
     */
    private var mView: CouponDetailContract.View? = null
    private val mCompositeDisposable = CompositeDisposable()

    private var mUrlRegulamento: String? = null
    private var mCouponDetailResponse: CouponDetailsResponse? = null

    override fun onClickNewCoupon() {
        mView?.openHomeWithIndication()
    }

    override fun onClickWinner() {
        // Takes the first draw flagged contemplado in the loaded details; with no such draw, or no
        // prize image URL, no dialog opens.
        val draw = mCouponDetailResponse?.sorteios?.find { it?.contemplado == true }
        val urlImagemPremio: String = draw?.urlImagemPremio ?: return

        mView?.let {
            // Title and description come from the product config and may be null; the dialog is
            // opened with them either way.
            val titleMessage = PreferencesHelper.getInstance().productConfigs.config?.mensagemGanhador?.titulo
            val descriptionMessage = PreferencesHelper.getInstance().productConfigs.config?.mensagemGanhador?.descricao

            it.openWinnerDialog(urlImagemPremio, titleMessage, descriptionMessage)
        }
    }

    override fun loadCouponDetails() {
        mView?.displayLoading(true)

        val observable = CouponDataSource.getCouponDetails(mCoupon.idTituloPromocao)

        mCompositeDisposable.add(
            observable.singleSubscribe(
                {
                    mView?.displayLoading(false)
                    mCouponDetailResponse = it
                    mUrlRegulamento = mCouponDetailResponse?.promocao?.urlRegulamento

                    // True when every draw has a non-empty dezenas list; an empty sorteios list
                    // also counts as finished because all is true on empty, and a null one falls
                    // back to true.
                    val drawsFinished = it.sorteios?.all {
                        !it.dezenas.isNullOrEmpty()
                    } ?: true

                    val hasNextPromotion = mCoupon.promocao?.apurando

                    // The not-ready dialog appears only when some draw lacks dezenas and the
                    // coupon's promotion has apurando == true; e.g. draws with dezenas [[1,2],[]]
                    // and apurando false still display the items.
                    when {
                        drawsFinished -> displayItems()
                        hasNextPromotion == true -> { mView?.openPromotionNotReadyDialog() }
                        else -> displayItems()
                    }
                },
                {
                    // Hides the loading indicator before showing the throwable's message, which
                    // may be null.
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                }
            )
        )
    }

    private fun displayItems() {
        mCouponDetailResponse?.let {
            // Copies each draw's last drawn dozen onto its winners, e.g. dezenas [03, 17, 42]
            // gives every winner lastDozen 42; a draw without dezenas gives null. map is used here
            // only for its side effect.
            it.sorteios?.forEach { draw ->
                draw.ganhadores?.map {
                    it.lastDozen = draw.dezenas?.lastOrNull()
                }
            }

            mView?.displayItems(it)
            // The winner flag is computed from the sorteio list of the coupon passed to the
            // constructor, not from the loaded details.
            mView?.displayWinner(mCoupon.sorteio?.find { it?.contemplado == true } != null)
        }

        mCouponDetailResponse?.let {
            // When mostaGame is true, the watch-draw flow starts on its own right after the items
            // are shown.
            if (it.mostaGame == true) {
                onClickWatchDraw()
            }
        }
    }

    override fun onClickWatchDraw() {
        // Both index lists come from the response; a missing or empty list, including before any
        // load, stops the flow with an error message.
        val luckStringIndex = mCouponDetailResponse?.getLuckStringIndex()

        if (luckStringIndex.isNullOrEmpty()) {
            mView?.displayError("Esse cupom não tem números da sorte.")
            return
        }

        val drawStringIndex = mCouponDetailResponse?.getDrawStringIndex()

        if (drawStringIndex.isNullOrEmpty()) {
            mView?.displayError("O sorteio ainda não foi realizado ou não há dezenas disponíveis.")
            return
        }

        // Each draw is copied with its last field cleared; the field right after the draws is cleared too
        val couponJson: String = Gson().toJson(mCouponDetailResponse?.let { response ->
            response.copy(response.component1(), response.component2(), response.component3(),
                response.component4(), response.component5(), response.component6(),
                response.component7(), response.component8(), response.component9(),
                response.sorteios?.map { draw ->
                    draw.copy(draw.component1(), draw.component2(), draw.component3(), draw.component4(),
                        draw.component5(), draw.component6(), draw.component7(), draw.component8(),
                        draw.component9(), draw.component10(), draw.component11(), draw.component12(),
                        draw.component13(), draw.component14(), draw.component15(), draw.component16(),
                        null)
                },
                null)
        })

        // With exactly one luck string and one draw there is nothing to choose, so the picker is
        // skipped and both indices go straight to finishPickingDraw; otherwise the view opens the
        // picker with both lists.
        if (luckStringIndex.size == 1 && drawStringIndex.size == 1) {
            finishPickingDraw(couponJson, luckStringIndex.first().index, drawStringIndex.first().index)
            return
        }

        mView?.openPickDraw(couponJson, luckStringIndex, drawStringIndex)
    }

    override fun onClickRules() {
        val urlRegulamento = mCouponDetailResponse?.promocao?.urlRegulamento ?: return

        mView?.openRules(urlRegulamento)
    }

    override fun onClickImage(url: String?) {
        val image = url ?: return

        mView?.openImageDialog(image)
    }

    override fun onScrolledToEnd() {
        mView?.openNextPromotionDialog()
    }

    override fun finishPickingDraw(couponJson: String, luckNumberIndex: Int, drawIndex: Int) {
        // drawIndex selects from the response's sorteios; an out-of-range index or a missing
        // response gives null, which Gson serializes as the text null.
        val winnersListJson = Gson().toJson(mCouponDetailResponse?.sorteios?.getOrNull(drawIndex)?.ganhadores)

        mView?.openGameWebView(couponJson, winnersListJson, luckNumberIndex, drawIndex)
    }

    override fun attachView(mvpView: CouponDetailContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Disposing cancels an in-flight detail request so its callbacks do not run after the view
        // is gone.
        mCompositeDisposable.dispose()
        mView = null
    }
}
