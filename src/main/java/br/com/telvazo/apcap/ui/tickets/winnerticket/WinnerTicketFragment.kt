/*
 * Displays the winner screen. newInstance packs the prize value and image URL into arguments.
 * onViewCreated tints both headers gold, then creates and attaches a presenter, which reads those
 * arguments and calls back into the display methods. Those methods use requireView, so they only
 * work once the view exists.
 */
package br.com.telvazo.apcap.ui.tickets.winnerticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.utils.extensions.loadImage

class WinnerTicketFragment : BaseFragment(), WinnerTicketContract.View{
	private lateinit var presenter: WinnerTicketPresenter

	override fun setPresenter() {
		presenter = WinnerTicketPresenter().also {
			it.attachView(this)
		}
	}

	override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?,
	                           savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_winner_ticket, container,  false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<TextView>(R.id.winnerTicketHeaderTv).setGoldenGradientTextColor()
		requireView().findViewById<TextView>(R.id.winnerTicketSubheaderTv).setGoldenGradientTextColor()

		// Created here rather than earlier, because presenter callbacks need requireView to
		// succeed.
		setPresenter()
		presenter.getExtras(arguments)
	}

	override fun displayPrizeImage(prizeImgUrl: String) {
		requireView().findViewById<ImageView>(R.id.prizeIv).loadImage(prizeImgUrl)
	}

	override fun displayPrizeValue(prizeValue: String) {
		// The prize value fills the placeholder of the winner_ticket_message format string.
		requireView().findViewById<TextView>(R.id.prizeValueTv).text = getString(R.string.winner_ticket_message, prizeValue)
	}

	companion object {

		fun newInstance(prizeValue: String, prizeBanner:String) =  WinnerTicketFragment().apply{
			arguments = Bundle().apply {
				// These keys must match the strings read in WinnerTicketPresenter.getExtras, or
				// the screen stays empty.
				putString("br.com.ideamaker.apcapsp.EXTRA_PRIZE_VALUE", prizeValue)
				putString("br.com.ideamaker.apcapsp.EXTRA_PRIZE_IMAGE", prizeBanner)
			}
		}
	}

}
