/*
 * Shows a list of topic sections. Each row has an optional title and a nested list of that
 * section's topics, built by NotificationAdapter. Check changes from every nested list go to the
 * single itemListener passed to the constructor. Assigning mList replaces the data and rebinds all
 * rows.
 */
package br.com.telvazo.apcap.ui.topics

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.item_topics_section.view.*

class TopicsSectionAdapter(context: Context, private val itemListener: OnCheckChangeListener) : SimpleBaseRecyclerViewAdapter(context) {

    // Only assigning a new list redraws the rows through notifyDataSetChanged. Changing the
    // current list in place does not notify.
    var mList: List<TopicsResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders that are not ItemViewHolder are left unbound. The position indexes mList
        // directly.
        if (holder is ItemViewHolder) holder.bind(mList[position])
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent!! throws if the base adapter passes a null parent.
        val view = LayoutInflater
                .from(parent!!.context).inflate(R.layout.item_topics_section, parent, false)

        return ItemViewHolder(view)
    }

    interface OnCheckChangeListener {

        fun onCheckChanged(topic: TopicResponse)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TopicsResponse) {

            with(itemView) {
                itemNotificationSectionTv.text = item.titulo
                itemNotificationSectionTv.setVisible(!item.titulo.isNullOrBlank())

                // A new NotificationAdapter is built on every bind, so a recycled row drops the
                // nested adapter it had before. Its listener only relays the topic to
                // itemListener.
                val adapter = NotificationAdapter(context, object : NotificationAdapter.OnCheckChangeListener {
                    override fun onCheckChanged(topic: TopicResponse) {
                        itemListener.onCheckChanged(topic)
                    }
                })

                // The nested RecyclerView is set up with the adapter before the section's topics
                // are handed to it.
                itemNotificationSectionRv.setup(adapter)
                adapter.mList = item.topicos
            }
        }
    }
}
