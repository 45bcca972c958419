/*
 * Turns a list of wallet extract entries into RecyclerView rows for a base adapter that asks for
 * item, footer and empty view holders. The row count comes from getDisplayableItemsCount.
 * Assigning a new list to mList redraws every row. Only item rows are bound, and a click on a row
 * passes its entry to the ItemListener. Entries whose tipo is "saida" show their amount through a
 * negative-value string in red, and all other entries show the raw amount in black.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
// Aliased so the call below does not resolve to this adapter's own getEmptyViewHolder member
import br.com.telvazo.apcap.utils.base.getEmptyViewHolder as getEmptyHighViewHolder
import kotlinx.android.synthetic.main.item_wallet_extract_list.view.*

class WalletExtractItemAdapter(context: Context, private val itemListener: ItemListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    // Only assigning a new list reaches the setter, so callers must replace the list to refresh
    // the rows.
    var mList: List<WalletExtractItemResponse> = mutableListOf()
        set(value) {
            field = value
            // This is a full refresh with no diffing, so every visible row is bound again.
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // The position indexes mList directly, and footer or empty holders are skipped here,
            // so they are never bound.
            mList[position].let { holder.bind(it, itemListener) }
        }
    }

    override fun getFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The parent must not be null, or the !! throws before any holder is built.
        return parent!!.getEmptyHighViewHolder()
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_wallet_extract_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getEmptyViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_empty_extract, parent, false)
        return EmptyViewHolder(view)
    }

    interface ItemListener {
        fun onItemClicked(item: WalletExtractItemResponse)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: WalletExtractItemResponse, onItemClickListener: ItemListener) {
            with(itemView) {
                // The listener is set again on each bind, so a recycled row reports the entry it
                // shows now.
                itemView.setOnClickListener {
                    onItemClickListener.onItemClicked(item)
                }

                itemWalletDateTv.text = item.data
                itemWalletDetailsTv.text = item.texto

                // This is an exact, case-sensitive match. For example, tipo "saida" with valor
                // "10,00" goes through negative_wallet_value, while any other tipo, null included,
                // shows "10,00" unchanged.
                if (item.tipo == "saida") {
                    itemWalletAmountTv.text = context.getString(R.string.negative_wallet_value, item.valor)
                    itemWalletAmountTv.setTextColor(ContextCompat.getColor(context, R.color.color_red))
                } else {
                    itemWalletAmountTv.text = item.valor
                    // The colour is reset because holders are recycled; without it, a row that
                    // once showed an outflow would stay red.
                    itemWalletAmountTv.setTextColor(ContextCompat.getColor(context, R.color.color_black))
                }

            }
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            with(itemView) {

            }
        }
    }
}
