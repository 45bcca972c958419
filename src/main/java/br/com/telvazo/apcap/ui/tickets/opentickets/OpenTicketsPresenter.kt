/*
 * Reads the ticket, prize value and tip from fragment arguments and pushes each to the attached
 * view. It also counts ticket taps to decide whether the view's pager may swipe. View calls are
 * null-safe, so getExtras shows nothing unless attachView ran first. detachView disposes the
 * container and clears the view.
 */
package br.com.telvazo.apcap.ui.tickets.opentickets

import android.os.Bundle

import br.com.telvazo.apcap.data.remote.models.response.Ticket

import io.reactivex.disposables.CompositeDisposable

class OpenTicketsPresenter : OpenTicketsContract.Presenter {

	private var view: OpenTicketsContract.View? = null
	private val compositeDisposable = CompositeDisposable()

	/**
	 * Never reset, so taps on any tickets add up for the life of this presenter.
	 */
	private var clickCount = 0

	override fun getExtras(arguments: Bundle?) {
		arguments?.let { arg ->

			arg.getSerializable(
					"br.com.ideamaker.apcapsp.EXTRA_TICKET_DATA")?.let {
				val ticket = it as Ticket
				view?.displayAuth(ticket.autenticacao)
				view?.displayTickets(ticket.imagens)
			}

			arg.getString(
					"br.com.ideamaker.apcapsp.EXTRA_PRIZE_VALUE")?.let { view?.displayPrizeValue(it) }
			arg.getString("br.com.ideamaker.apcapsp.EXTRA_CHANCES_TIP")?.let {
				view?.displayTip(it)
			}
		}

	}

	override fun onTicketClick() {
		clickCount++
		checkSwipe()
	}

	override fun checkSwipe() {
		// Threshold check: true once MIN_CLICKS_TO_SWIPE taps are reached, and after any further taps.
		view?.enableViewPager(clickCount >= MIN_CLICKS_TO_SWIPE)
	}

	override fun attachView(mvpView: OpenTicketsContract.View?) {
		this.view = mvpView
	}

	override fun detachView() {
		compositeDisposable.dispose()
		view = null
	}
}
