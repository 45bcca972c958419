/*
 * Keeps a nullable view reference between attachView and detachView, and forwards the stored
 * promotion title to it.
 */
package br.com.telvazo.apcap.ui.tickets.buyticketssuccess

import android.os.Bundle

import br.com.telvazo.apcap.data.remote.models.response.PromocaoInstantaneo

class BuyTicketsSuccessPresenter : BuyTicketsSuccessContract.Presenter {

    private var view: BuyTicketsSuccessContract.View? = null

    override fun getExtras(arguments: Bundle?) {
        // When the arguments or the entry are missing, nothing is sent, so the prize text stays as
        // the layout left it.
        if (arguments != null) {
            (arguments.getSerializable("br.com.ideamaker.apcapsp.EXTRA_PROMO_DATA")?.run {
                this as PromocaoInstantaneo
                view?.setImediatePrize(this.titulo)
            })
        }
    }

    override fun attachView(mvpView: BuyTicketsSuccessContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }
}
