/*
 * Shows a row of numbered option buttons whose count is size. Each row is labelled with its
 * position plus one. A row is white on a filled gray background when it matches selectedOption and
 * gray with a gray outline otherwise. A tapped row reports its zero-based position through
 * onClickOption. Changing size or the selection redraws every row.
 */
package br.com.telvazo.apcap.ui.certificateselection

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class OptionAdapter(context: Context, private val onClickOption: (index: Int) -> Unit) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Items carry no data and the row count is just size, which starts at zero, so nothing shows
     * until it is set.
     */
    override fun getDisplayableItemsCount(): Int  = size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        if (holder is ItemViewHolder) {

            holder.bind(position)
        }

    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_option, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

        /**
         * item is the adapter position, so position 0 is labelled 1 through inc().
         */
        fun bind(item: Int) = with(itemView) {

            findViewById<TextView>(R.id.itemOptionTv).text = itemView.context.getString(R.string.certificate_selection_option, item.inc().toString())
            findViewById<TextView>(R.id.itemOptionTv).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    if (item == selectedOption) R.color.color_white else R.color.color_gray,
                    null
                )
            )
            findViewById<TextView>(R.id.itemOptionTv).background =
                    ResourcesCompat.getDrawable(
                        resources,
                        if (item == selectedOption) R.drawable.bg_rounded_corners_gray else R.drawable.bg_rounded_corners_stroke_gray,
                        null
                    )

            // Setting the listener on each bind replaces the earlier one, so a recycled row
            // reports its current position.
            setOnClickListener { onClickOption(item) }

        }

    }

    var size = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var selectedOption = 0

    fun getSelectedOption() = selectedOption

    fun setSelectedOption(value: Int) {
        selectedOption = value
        notifyDataSetChanged()
    }

}
