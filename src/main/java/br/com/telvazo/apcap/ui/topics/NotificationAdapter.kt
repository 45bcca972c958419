/*
 * Shows topics as rows with a description and a switch, writes each toggle back into the row's
 * item and forwards that item to the listener. Assigning mList replaces the data and redraws every
 * row. The base adapter takes the row count from mList and binds each row through ItemViewHolder,
 * which looks up its views by id on every bind.
 */
package br.com.telvazo.apcap.ui.topics

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

import java.util.ArrayList

class NotificationAdapter(context: Context, private val itemListener: OnCheckChangeListener) : SimpleBaseRecyclerViewAdapter(context) {

    // Property
    var mList: List<TopicResponse> = ArrayList()
        set(value) {
            field = value
            // Runs on every assignment, even of the same list, so the whole list is redrawn each
            // time.
            notifyDataSetChanged()
        }

    // RecyclerView Adapter Override Functions
    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(mList[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder =
            ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_topic, parent, false))

    // ViewHolder Class
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: TopicResponse) {
            itemView.findViewById<TextView>(R.id.itemNotificationTv).apply {
                text = item.descricao
            }
            itemView.findViewById<Switch>(R.id.itemNotificationSwitch).apply {
                // A recycled row still holds the previous item's listener; drop it before restoring the state
                setOnCheckedChangeListener(null)
                isChecked = item.ativo
            }
            // Attached only after isChecked is restored above, so restoring the state never
            // reports a change.
            itemView.findViewById<Switch>(R.id.itemNotificationSwitch).setOnCheckedChangeListener { _, isChecked ->
                item.ativo = isChecked
                itemListener.onCheckChanged(item)
            }
        }
    }

    // Interface
    interface OnCheckChangeListener {
        fun onCheckChanged(topic: TopicResponse)
    }

}
