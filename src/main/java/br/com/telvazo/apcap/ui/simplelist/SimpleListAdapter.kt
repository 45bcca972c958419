/*
 * Feeds PostsResponse items into SimpleBaseRecyclerViewAdapter. setMList swaps the backing list,
 * and the base class reads getDisplayableItemsCount and calls getItemViewHolder and
 * onBindRecyclerViewHolder. ItemViewHolder fills a row and sends taps to the listener given at
 * construction.
 */
package br.com.telvazo.apcap.ui.simplelist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

import kotlinx.android.synthetic.main.item_simple_list.view.*

/**
 * One row per post, showing its title and body; a tap reports the post to the listener.
 */
class SimpleListAdapter(context: Context, private val onItemClickListener: OnItemClickListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    // It starts empty, so the base class shows its empty row until setMList is called.
    private var mList: List<PostsResponse> = listOf()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setMList(items: List<PostsResponse>) {
        mList = items
        notifyDataSetChanged()
    }

    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The type check skips any empty, header or footer rows. The empty row is bound at
        // position 0 even when mList has no element 0.
        if (holder is ItemViewHolder) {
            holder.bind(mList[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            ItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_simple_list, parent, false))

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: PostsResponse) {
            itemView.itemSimpleListTitleTv.text = item.title
            itemView.itemSimpleListBodyTv.text = item.body
            // The click listener is set again on every bind, so a recycled row reports the post it
            // currently shows.
            itemView.setOnClickListener {
                onItemClickListener.onItemClicked(item)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClicked(item: PostsResponse)
    }
}
