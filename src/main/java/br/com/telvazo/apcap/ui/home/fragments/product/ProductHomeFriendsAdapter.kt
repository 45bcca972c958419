/*
 * Lists saved friends in the product screen's friend picker, one row per FriendModel, with name
 * and CPF rendered from HTML-formatted strings. Replacing items redraws the list. A row tap hands
 * its friend to onClickItem, which the fragment routes to the presenter to select that friend.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_home_friend.view.*

class ProductHomeFriendsAdapter(
    context: Context,
    internal val onClickItem: (FriendModel) -> Unit
): SimpleBaseRecyclerViewAdapter(context) {

    var items = emptyList<FriendModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount() = items.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder)
            // The row count is items.size, so the index is always in range.
            holder.bind(items[position])
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
            .from(context)
            .inflate(R.layout.item_home_friend, parent, false))
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: FriendModel) {
            // A null or blank name hides the name view, but its text is still set.
            itemView.itemFriendNameTv.setVisible(!item.name.isNullOrBlank())
            itemView.itemFriendNameTv.text = itemView.context
                .getString(R.string.friends_name, item.name)
                .fromHtml()
            itemView.itemFriendCpfTv.text = itemView.context
                .getString(R.string.friends_cpf, item.cpf)
                .fromHtml()
            // The listener is set again on every bind, so a recycled row reports its current
            // friend.
            itemView.setOnClickListener { onClickItem(item) }
        }
    }
}
