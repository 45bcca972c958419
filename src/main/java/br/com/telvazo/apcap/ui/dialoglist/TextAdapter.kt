/*
 * Binds each ListItemModel to an item_table row, putting its title in the first TextView and its
 * text in the second. The row count is the size of the list passed in.
 */
package br.com.telvazo.apcap.ui.dialoglist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class TextAdapter(context: Context, private val mList: List<ListItemModel>) :
        SimpleBaseRecyclerViewAdapter(context) {

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A holder that is not an ItemViewHolder is left untouched.
        if (holder is ItemViewHolder) {
            mList[position].apply {
                holder.bind(title, text)
            }
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The non-null assertion throws if the parent is null.
        return ItemViewHolder(LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_table, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * secondText may be null, which sets the second TextView's text to null and leaves it
         * showing nothing.
         */
        fun bind(firstText: String, secondText: String?) {

            itemView?.apply {
                findViewById<TextView>(R.id.firstTv)
                        .text = firstText

                findViewById<TextView>(R.id.secondTv)
                        .text = secondText
            }
        }
    }
}
