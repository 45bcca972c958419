/*
 * Shows each string of mListDozen as its own item_dozen row. SimpleBaseRecyclerViewAdapter asks
 * this class for the item count, the view holder and the binding by position.
 */
package br.com.telvazo.apcap.ui.winners.winners_detail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class WinnersDozenAdapter(context: Context, val mListDozen: List<String>) : SimpleBaseRecyclerViewAdapter(context) {

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only ItemViewHolder instances are bound; any other holder the base class hands in is
        // left untouched.
        if (holder is ItemViewHolder) {
            holder.bind(mListDozen[position])
        }
    }

    override fun getDisplayableItemsCount(): Int {
        return mListDozen.size
    }

    /**
     * The row is inflated without attaching, because RecyclerView adds it itself; a null parent
     * throws here.
     */
    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent!!.context)
        val view = inflater.inflate(R.layout.item_dozen, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(dozen: String) {
            itemView.findViewById<TextView>(R.id.dozen_number_tv).apply {
                text = dozen
            }
        }
    }
}
