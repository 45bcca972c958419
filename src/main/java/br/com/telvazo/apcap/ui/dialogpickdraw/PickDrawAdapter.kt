/*
 * A single-choice list in which each StringIndexModel row shows a checkbox and its string.
 * mSelected holds the chosen item's index, not its position, and null means nothing is chosen. A
 * row's box is checked when its index equals mSelected. Tapping a row sets mSelected, which
 * rebinds every row, and then reports the index to the listener.
 */
package br.com.telvazo.apcap.ui.dialogpickdraw

import android.content.Context
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.StringIndexModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class PickDrawAdapter(context: Context,
                      private val mItems: List<StringIndexModel>,
                      private val onClickListener: OnClickListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * For example, with items indexed 3 and 7, tapping the second row sets this to 7 and only that
     * row is checked. Duplicate indexes would check every matching row.
     */
    var mSelected: Int? = null
        set(value) {
            field = value
            // A full rebind clears the previously checked box along with checking the new one.
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mItems.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(mItems[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_pick_draw, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: StringIndexModel) {
            itemView.findViewById<AppCompatCheckBox>(R.id.itemPickDrawCb)
                    .isChecked = item.index == mSelected

            itemView.findViewById<TextView>(R.id.itemPickDrawTv).text = item.string

            // The listener is set again on every bind so a recycled holder reports the item it
            // currently shows.
            itemView.setOnClickListener {
                // The selection is set before the callback, so the listener already sees the new
                // mSelected.
                mSelected = item.index
                onClickListener.onItemClicked(item.index)
            }
        }
    }

    interface OnClickListener {
        fun onItemClicked(index: Int)
    }
}
