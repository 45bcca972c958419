/*
 * Declares the MVP pair for the open tickets page: the view exposes swipe toggling and setters for
 * auth code, prize value, tip and ticket list, and the presenter takes arguments, swipe checks and
 * ticket clicks.
 */
package br.com.telvazo.apcap.ui.tickets.opentickets

import android.os.Bundle

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface OpenTicketsContract {

    interface View : BaseView<Presenter> {

        fun enableViewPager(enable: Boolean)

        fun displayAuth(authCode: String)

        fun displayPrizeValue(prizeValue: String)

        fun displayTip(tip: String)

        fun displayTickets(itens: List<String>)
    }

    interface Presenter : BasePresenter<View> {

        fun getExtras(arguments: Bundle?)

        fun checkSwipe()

        fun onTicketClick()

    }
}
