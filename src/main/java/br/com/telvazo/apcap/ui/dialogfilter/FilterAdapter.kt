/*
 * Lists ExtractFilter options in a RecyclerView for SimpleBaseRecyclerViewAdapter. That base class
 * asks for the count, for new holders through getItemViewHolder and for binding through
 * onBindRecyclerViewHolder. Each row shows the filter title and a radio button, which is checked
 * when the filter equals the one stored in PreferencesHelper. A tap on a row goes to
 * ItemClickListener. The checked state is read at bind time, so rows show a new stored filter only
 * after they are bound again.
 */
package br.com.telvazo.apcap.ui.dialogfilter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_filter.view.*

class FilterAdapter(context: Context,
                    private val mList: List<ExtractFilter>,
                    private val itemListener: ItemClickListener) :
        SimpleBaseRecyclerViewAdapter(context) {

    interface ItemClickListener {
        fun onItemClick(extractFilter: ExtractFilter)
    }

    override fun getDisplayableItemsCount() = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is ItemViewHolder) {
            holder.bind(mList[position], itemListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent throws, since inflation needs the parent's context.
        if (parent == null) {
            throw NullPointerException()
        }

        // attachToRoot is false so that the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false)

        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(filter: ExtractFilter, listener: ItemClickListener) = with(itemView) {
            itemFilterTv.text = filter.title
            itemFilterRb.isChecked = PreferencesHelper.getInstance().getExtractFilter() == filter
            // The NONE row has no radio button, so it never looks selected even when NONE is
            // stored.
            itemFilterRb.setVisible(filter != ExtractFilter.NONE)

            // A tap does not change the stored filter; the listener decides what to do.
            setOnClickListener {
                listener.onItemClick(filter)
            }
        }
    }
}
