/*
 * Defines the two sides of the intro screen: the presenter loads and checks game data on request,
 * and the view shows messages and errors or opens the game.
 */
package br.com.telvazo.apcap.ui.zepstart

import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ZepStartContract {
    interface View : BaseView<Presenter> {
        fun displayError(msg: String?)
        fun displayMessage(msg: String)
        fun openGameActivity(zepResponse: ZepResponse)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun onClickPlay()
    }
}
