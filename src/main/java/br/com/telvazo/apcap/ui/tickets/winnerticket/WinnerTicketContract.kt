/*
 * Pairs the winner-ticket view and presenter: the presenter reads fragment arguments and pushes
 * prize value text and prize image URL to the view.
 */
package br.com.telvazo.apcap.ui.tickets.winnerticket

import android.os.Bundle

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface WinnerTicketContract {
	interface View : BaseView<Presenter> {
		fun displayPrizeValue(prizeValue: String)
		fun displayPrizeImage(prizeImgUrl:String)
	}

	interface Presenter : BasePresenter<View> {
		fun getExtras(arguments: Bundle?)
	}
}
