/*
 * Shows each ticket image URL as a card that starts covered by a closed layout. Tapping a card
 * toggles the cover and reports the tap through the constructor callback. Assigning tickets
 * rebinds every card, which resets each card to closed.
 */
package br.com.telvazo.apcap.ui.tickets.opentickets

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.loadImage
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_ticket.view.*

class TicketAdapter(val onTicketClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	var tickets: List<String> = emptyList()
		set(value) {
			field = value
			this.notifyDataSetChanged()
		}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val view = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.item_ticket, parent, false)
		return TicketViewHolder(view)
	}

	override fun getItemCount() = tickets.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is TicketViewHolder) {
			holder.bind(tickets[position])
		}
	}

	override fun getItemId(position: Int) = position.toLong()

	inner class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		fun bind(ticket: String) = with(itemView) {
			// The image loads while still hidden, so it is ready when the card is revealed.
			ticketOpenedLl.loadImage(ticket, RequestOptions())
			// Holders are recycled, so each bind resets the card to closed and enabled rather than
			// keeping the previous ticket's state.
			ticketOpenedLl.setVisible(false)
			ticketClosedCl.setVisible(true)
			isEnabled = true
			setOnClickListener {
				ticketOpenedLl.setVisible(ticketOpenedLl.visibility != View.VISIBLE)
				// Once the image shows, the card is disabled and ignores further taps, so it stays
				// open until rebound. Each bind therefore adds at most one tap to the count.
				isEnabled = ticketOpenedLl.visibility != View.VISIBLE
				ticketClosedCl.setVisible(isEnabled)
				onTicketClick()
			}
		}
	}
}
