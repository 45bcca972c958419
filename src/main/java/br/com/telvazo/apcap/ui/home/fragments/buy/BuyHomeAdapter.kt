/*
 * Shows the buy-home cards in a RecyclerView: the base adapter asks getDisplayableItemsCount for
 * the row count and getItemViewHolder for new rows, and onBindRecyclerViewHolder fills each row
 * from mList. Assigning mList replaces the data and redraws every row. A tap reports only its
 * position, so the listener must look it up in a list with the same order as mList.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.loadImage
import kotlinx.android.synthetic.main.item_home_buy.view.*

class BuyHomeAdapter(
        context: Context,
        private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {

    var mList: List<HomeItemModel> = ArrayList()
        set(value) {
            field = value
            // No diff is computed, so every row is redrawn on each assignment.
            notifyDataSetChanged()
        }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left as they are.
        if (holder is ItemViewHolder) {
            holder.bind(mList[position], position, onItemClickListener)
        }
    }

    override fun getDisplayableItemsCount() = mList.size

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Throws if the base adapter passes a null parent.
        val inflater = LayoutInflater.from(parent!!.context)
        val itemView = inflater.inflate(R.layout.item_home_buy, parent, false)
        return ItemViewHolder(itemView)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: HomeItemModel, position: Int, onItemClickListener: OnItemClickListener) {

            // The validation card's model has an empty icon, so it uses a bundled drawable; every
            // other card loads its icon through loadImage.
            if (item.codigo == "VALIDATEQRCODE")
                itemView.itemImageView.setImageResource(R.drawable.ic_home_validate_card)
            else
                itemView.itemImageView.loadImage(item.icone)

            itemView.itemTextView.text = item.label

            // Set again on each bind, so a recycled view reports the position it now shows.
            itemView.setOnClickListener {
                onItemClickListener.onItemClicked(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClicked(position: Int)
    }
}
