/*
 * Shows one page of opened tickets inside a view pager. newInstance stores a Ticket, a prize value
 * and a chances tip as arguments. When the view is created, the fragment builds its presenter,
 * wires the help icons, passes the arguments to the presenter, and asks it for a swipe check if
 * the page is already visible. Later visibility changes trigger checkSwipe again through
 * setUserVisibleHint. Help taps open GoldenDialogInfo with an HTML message.
 */
package br.com.telvazo.apcap.ui.tickets.opentickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.Ticket
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.utils.base.CustomViewPager
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.dialog_golden_info.*
import kotlinx.android.synthetic.main.fragment_open_tickets.*

class OpenTicketsFragment: BaseFragment(), OpenTicketsContract.View {

    private lateinit var presenter: OpenTicketsContract.Presenter

    // Each call builds a new presenter and attaches this fragment; onViewCreated is what calls it.
    override fun setPresenter() {
        presenter = OpenTicketsPresenter().also {
            it.attachView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_open_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()
        setListeners()
        presenter.getExtras(arguments)
        // This covers a pager that marked the page visible before its view existed, when
        // setUserVisibleHint could not yet reach the presenter.
        if (userVisibleHint) {
            presenter.checkSwipe()
        }
    }

    private fun setListeners() {
        // Each tap builds a new dialog. Because GoldenDialogInfo is an inner class, it takes the
        // fragment's context.
        openTicketsHeaderHelpIv.setOnClickListener { GoldenDialogInfo(getString(R.string.open_ticket_chances_info)).show() }
        openTicketsImmediatePrize.setOnClickListener { GoldenDialogInfo(getString(R.string.open_ticket_prize_info)).show() }
    }

    override fun enableViewPager(enable: Boolean) {
        // Only a host activity implementing ViewPagerSwipe has its swiping toggled; with any other
        // host this does nothing.
        if (activity is CustomViewPager.ViewPagerSwipe) {
            (activity as CustomViewPager.ViewPagerSwipe).enableSwipe(enable)
        }
    }

    override fun displayAuth(authCode: String) {
        openTicketsImmediatePrizeAuthenticationTv.text = getString(R.string.open_tickets_authentication_number, authCode)
    }

    override fun displayPrizeValue(prizeValue: String) {
        // The value is formatted into the string resource first, then the whole result is rendered
        // as HTML.
        openTicketsImmediatePrizeValueTv.text = getString(R.string.open_tickets_immediate_prize_amount, prizeValue).fromHtml()
    }

    override fun displayTip(tip: String) {
        openTicketChanceCountTv.text = tip
    }

    override fun displayTickets(itens: List<String>) {
        // The adapter is created once, on the first list, with a click callback into the
        // presenter. Later calls only replace its tickets.
        if (openTicketsRv.adapter == null) {
            openTicketsRv.setup(TicketAdapter { presenter.onTicketClick() })
        }
        (openTicketsRv.adapter as TicketAdapter).tickets = itens
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitialized guard is needed because the pager can call this before onViewCreated
        // has run setPresenter.
        if (isVisibleToUser && ::presenter.isInitialized) {
            presenter.checkSwipe()
        }
    }

    companion object {

        /**
         * This method will create a instance of current fragment
         *
         * @param ticket: Ticket data from Coupon
         * @param prizeValue: Amount to be paid in prize
         * @param chancesTip: Message enumerating to user how many chances he got
         *
         * @return return the OpenTicketsFragment instance
         */
        fun newInstance(ticket: Ticket, prizeValue: String, chancesTip: String): OpenTicketsFragment {
            val instance = OpenTicketsFragment()
            val bundle = Bundle().apply {
                // putSerializable only accepts a Serializable, so Ticket must implement it for
                // this call to compile.
                putSerializable("br.com.ideamaker.apcapsp.EXTRA_TICKET_DATA", ticket)
                putString("br.com.ideamaker.apcapsp.EXTRA_PRIZE_VALUE", prizeValue)
                putString("br.com.ideamaker.apcapsp.EXTRA_CHANCES_TIP", chancesTip)
            }
            instance.arguments = bundle
            return instance
        }
    }

    // Dialog showing the given message as HTML. Its header follows the flavor flag, and its close
    // button dismisses it.
    inner class GoldenDialogInfo(val message: String): BaseDialog(context) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_golden_info)
            setLayoutToMatchWindowSize()

            // The header block's visibility follows the FLAVORS_APCAP constant.
            dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
            bindData()
            closeBtn.setOnClickListener { dismiss() }
        }

        private fun bindData() {
            genericDialogMessageTv.text = message.fromHtml()
        }
    }

}
