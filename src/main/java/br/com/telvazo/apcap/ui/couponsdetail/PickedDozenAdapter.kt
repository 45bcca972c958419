/*
 * Shows a list of strings in RecyclerView rows, with one row for each string. The base adapter's
 * hooks supply the item count, create the holder and bind each position.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible

class PickedDozenAdapter(context: Context, private val mListDozen: List<String>) : SimpleBaseRecyclerViewAdapter(context) {

    override fun getDisplayableItemsCount(): Int {
        return mListDozen.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type, such as ones the base adapter creates itself, are left
        // unbound here.
        when (holder) {
            is ItemViewHolder -> holder.bind(mListDozen[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The double bang throws if the base adapter passes a null parent.
        val view: View = LayoutInflater.from(parent!!.context).inflate(R.layout.item_dozen, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(dozen: String) {
            // An empty string hides the whole row instead of showing a blank number; a non-empty
            // one makes the row visible again.
            if (dozen.isEmpty()) {
                itemView.setVisible(false)
            } else {
                itemView.setVisible(true)
                itemView.findViewById<TextView>(R.id.dozen_number_tv).apply {
                    text = dozen
                }
            }
        }
    }
}
