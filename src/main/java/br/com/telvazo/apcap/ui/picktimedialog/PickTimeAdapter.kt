/*
 * Lists hour values in a RecyclerView, marks one row as selected and reports taps by position to a
 * listener. The owner sets mSelectedIndex after a tap, which redraws every row so only the
 * matching position shows the check icon.
 */
package br.com.telvazo.apcap.ui.picktimedialog

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class PickTimeAdapter(context: Context, private val mList: List<Int>, private val onItemClickListener: ItemTimeClick) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * -1 means no row is selected. Any assignment calls notifyDataSetChanged, so every visible row
     * rebinds and the previous check icon is cleared.
     */
    var mSelectedIndex: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(mList[position], position, onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent is force-unwrapped, so a null parent throws here.
        return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_dialog_parking, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Int, position: Int, onItemClickListener: ItemTimeClick) {
            // The listener receives the bound position, not the hour value; the receiver maps it
            // back through its own list.
            itemView.setOnClickListener { onItemClickListener.onItemClicked(position) }
            if (mSelectedIndex == position) {
                itemView.findViewById<ImageView>(R.id.item_check).setImageResource(R.drawable.ic_check_green)
            } else {
                itemView.findViewById<ImageView>(R.id.item_check).setImageResource(R.drawable.bg_full_rounded_corners_gray)
            }
            // The value 0 shows the fixed label "Agora". Any other value is shown as a whole hour,
            // so 14 becomes "14:00".
            if (item == 0) {
                itemView.findViewById<TextView>(R.id.item_title).text = "Agora"
            } else {
                itemView.findViewById<TextView>(R.id.item_title).text = "$item:00"
            }
            itemView.findViewById<TextView>(R.id.item_description).visibility = View.GONE
        }
    }

    interface ItemTimeClick {
        fun onItemClicked(index: Int)
    }
}
