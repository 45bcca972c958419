/*
 * Shows a list of TimeResponse rows, each with a check image, its descricao and its cads count. A
 * row click is not handled here: it is passed to the OnItemClickListener, and the owner calls
 * selectItem to move the selected flag and redraw.
 */
package br.com.telvazo.apcap.ui.newparking.time_dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

import kotlinx.android.synthetic.main.item_dialog_parking.view.*

class TimeAdapter(context: Context,
                  private val onItemClickListener: OnItemClickListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    // Only assigning a new list triggers a redraw; changing the list in place does not.
    var mList: List<TimeResponse> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun selectItem(item: TimeResponse) {
        // Clears only the first item already marked selected, then marks the first item equal to
        // the argument; if none is equal, no item ends up selected.
        mList.firstOrNull { it.selected }?.selected = false
        mList.firstOrNull { it == item }?.selected = true
        // A full redraw is used because two rows can change at once.
        notifyDataSetChanged()
    }

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun getItemViewHolder(parent: ViewGroup?) : RecyclerView.ViewHolder {
        // Throws if parent is null.
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_dialog_parking, parent, false)
        return TimeViewHolder(view)
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is TimeViewHolder) {
            // Holders of any other type are left unbound.
            holder.bind(mList[position], onItemClickListener)
        }
    }

    interface OnItemClickListener {
        fun onItemClickListenerClicked(item: TimeResponse)
    }

    inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TimeResponse, onItemClickListener: OnItemClickListener) {
            // The listener is set again on every bind, so a recycled view reports the item it
            // currently shows.
            itemView.setOnClickListener { onItemClickListener.onItemClickListenerClicked(item) }
            if (item.selected) {
                itemView.item_check.setImageResource(R.drawable.ic_check_green)
            } else {
                itemView.item_check.setImageResource(R.drawable.bg_full_rounded_corners_gray)
            }
            itemView.item_title.text = item.descricao
            // For example, cads 2 gives "(2 CAD)".
            itemView.item_description.text =  String.format("(%d CAD)", item.cads)
        }

    }

}
