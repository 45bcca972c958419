/*
 * Forwards the prize value and prize image URL from fragment arguments to the attached view,
 * skipping either missing key. getExtras shows nothing unless attachView ran first, since view
 * calls are null-safe.
 */
package br.com.telvazo.apcap.ui.tickets.winnerticket

import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable

class WinnerTicketPresenter : WinnerTicketContract.Presenter {
	override fun getExtras(arguments: Bundle?) {
		arguments?.let { arg ->
			arg.getString(
					"br.com.ideamaker.apcapsp.EXTRA_PRIZE_VALUE")?.let { view?.displayPrizeValue(it) }
			arg.getString(
					"br.com.ideamaker.apcapsp.EXTRA_PRIZE_IMAGE")?.let { view?.displayPrizeImage(it) }
		}
	}

	private var view: WinnerTicketContract.View? = null
	private val compositeDisposable = CompositeDisposable()

	override fun attachView(mvpView: WinnerTicketContract.View?) {
		this.view = mvpView
	}

	override fun detachView() {
		compositeDisposable.dispose()
		this.view = null
	}
}
