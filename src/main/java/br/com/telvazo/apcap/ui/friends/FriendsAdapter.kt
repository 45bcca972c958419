/*
 * Shows the friends list in a recycler view built on a shared base adapter: the activity assigns
 * mList, each bound row shows a friend's name and cpf, and taps, long presses and radio checks are
 * reported through OnClickListener. In selection mode each row also shows a radio button.
 */
package br.com.telvazo.apcap.ui.friends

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
import kotlinx.android.synthetic.main.item_friend.view.*

class FriendsAdapter(context: Context,
                     private val isSelection: Boolean,
                     private val onClickListener: OnClickListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    var mList: List<FriendModel> = listOf()
        set(value) {
            // Only assigning a new list redraws the rows; changing a list's contents in place does
            // not trigger a refresh.
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left untouched.
        if (holder is ItemViewHolder) {
            holder.bind(mList[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            ItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_friend, parent, false))

    inner class ItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        fun bind(item: FriendModel) {
            itemView.itemFriendRb.setVisible(isSelection)
            // A null or blank name hides the name row, though its text is still filled in.
            itemView.itemFriendNameTv.setVisible(!item.name.isNullOrBlank())
            itemView.itemFriendNameTv.text =
                    itemView.context.getString(R.string.friends_name, item.name).fromHtml()
            itemView.itemFriendCpfTv.text =
                    itemView.context.getString(R.string.friends_cpf, item.cpf).fromHtml()
            // Listeners are set again on every bind because recycled holders would otherwise
            // report the friend from their previous position.
            itemView.itemFriendRb.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Runs only when the radio becomes checked, not when it is unchecked.
                    onClickListener.onClick(item)
                }
            }
            itemView.setOnClickListener {
                onClickListener.onClick(item)
            }
            itemView.setOnLongClickListener {
                onClickListener.onLongClick(item)
                // Returning true consumes the long press, so the normal click does not also fire.
                return@setOnLongClickListener true
            }

        }
    }

    interface OnClickListener {
        fun onClick(friend: FriendModel)
        fun onLongClick(friend: FriendModel)
    }
}
