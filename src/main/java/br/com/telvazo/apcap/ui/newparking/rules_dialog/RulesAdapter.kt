/*
 * Shows rules as rows with a title, a description and a check image that reflects each item's
 * selected flag. A row click only reports the item to the listener given at construction. The
 * selection changes only when the owner calls selectItem, which moves the flag and redraws.
 * Assigning mList also redraws every row.
 */
package br.com.telvazo.apcap.ui.newparking.rules_dialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class RulesAdapter(context: Context,
                   private val onItemClickListener: RulesAdapter.OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Replacing the list redraws it, but changing flags on items in place does not, so selectItem
     * must notify by itself.
     */
    var mList: List<RulesResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent is forced non-null. Inflating with attachToRoot false leaves attaching the row to
        // RecyclerView.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_dialog_parking, parent, false)
        return RulesViewHolder(view)
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is RulesViewHolder) holder.bind(mList[position], onItemClickListener)
    }

    interface OnItemClickListener {
        fun onItemClickListenerClicked(item: RulesResponse)
    }

    inner class RulesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: RulesResponse, onItemClickListener: RulesAdapter.OnItemClickListener) {

            // The listener is set again on every bind, so a recycled row reports the item it shows
            // now rather than an earlier one.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onItemClickListener.onItemClickListenerClicked(item)
                }
            })

            // Both branches set an image, so a recycled row never keeps the previous item's check.
            if (item.selected) {
                itemView.findViewById<ImageView>(R.id.item_check).setImageResource(R.drawable.ic_check_green)
            } else {
                itemView.findViewById<ImageView>(R.id.item_check).setImageResource(R.drawable.bg_full_rounded_corners_gray)
            }

            itemView.findViewById<TextView>(R.id.item_title).text = item.descricao
            itemView.findViewById<TextView>(R.id.item_description).text = item.texto
        }
    }

    fun selectItem(item: RulesResponse) {
        // Only the first selected item is cleared, so the list stays single-select only if it
        // starts with at most one item selected.
        mList.firstOrNull { it.selected }?.selected = false

        // The match uses equals. For example, with A selected, choosing B makes A false and B
        // true. An item not in the list leaves nothing selected.
        mList.firstOrNull { it == item }?.selected = true

        notifyDataSetChanged()
    }
}
