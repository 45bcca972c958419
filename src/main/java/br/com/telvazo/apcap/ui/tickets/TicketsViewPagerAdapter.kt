/*
 * Builds the ordered pages of the ticket result pager. The order is a purchase-success page, then
 * one open-ticket page per ticket, each followed by a winner page when that ticket's draw is
 * marked as won, then a closing coupon-success page. Both data and resume are lateinit and read in
 * initFragments, so they must be assigned before it runs; until then the pager reports zero pages.
 */
package br.com.telvazo.apcap.ui.tickets

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse
import br.com.telvazo.apcap.ui.tickets.buyticketssuccess.BuyTicketsSuccessFragment
import br.com.telvazo.apcap.ui.tickets.couponsuccess.CouponSuccessFragment
import br.com.telvazo.apcap.ui.tickets.opentickets.OpenTicketsFragment
import br.com.telvazo.apcap.ui.tickets.winnerticket.WinnerTicketFragment

class TicketsViewPagerAdapter(fm: FragmentManager, val context: Context) : FragmentStatePagerAdapter(fm) {

    var fragments: List<Fragment> = emptyList()
    lateinit var data: InstantaneoResponse
    lateinit var resume: ResumeInfoModel

    /**
     * With two tickets where only the second won, the list becomes buy success, ticket 1 of 2,
     * ticket 2 of 2, winner, coupon success: five pages.
     */
    fun initFragments() {
        // add buy tickets success
        val list = mutableListOf<Fragment>(
                BuyTicketsSuccessFragment.newInstance(data.promocao)
        )
        // add tickets
        data.ticket.mapIndexed { index, ticket ->
            list += OpenTicketsFragment.newInstance(ticket,
                    data.promocao.valor,
                    context.getString(
                            R.string.open_tickets_ticket_count,
                            (index + 1).toString(),
                            data.ticket.size.toString()
                    ))

            if (ticket.sorteio.contemplado) {
                list += WinnerTicketFragment.newInstance(data.promocao.titulo,
                        ticket.sorteio.urlPremio)
            }
        }
        // check winner

        val winner = list.firstOrNull {
            // The classes are compared exactly, so only an instance of WinnerTicketFragment itself
            // marks the result as containing a winner.
            it.javaClass == WinnerTicketFragment::class.java
        }
        val containsWinner = (winner != null)
        // coupon success
        list += CouponSuccessFragment.newInstance(containsWinner,
                data.promocao.urlImagemSucesso,
                resume.successMessage ?: "",
                resume.quantity ?: 0)
        // The whole list is replaced, so calling initFragments again rebuilds every page rather
        // than appending.
        fragments = list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
