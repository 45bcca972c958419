/*
 * Draws a row of indicator dots, one per CertificateDot, each showing either a selected or an
 * unselected view. Callers mark the current dot by setting isSelected and then assigning a new
 * list, which redraws every dot.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.certificate_dots_item.view.*

class ProductHomeCertifcatesDotAdapter(context: Context): SimpleBaseRecyclerViewAdapter(context) {

    // Assigning a new list redraws all dots. Changing isSelected on an existing item has no
    // visible effect until the list is assigned again.
    var list: List<CertificateDot> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = list.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(list[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.certificate_dots_item, parent, false))
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: CertificateDot) {
            itemView?.run {
                // Exactly one of the two views is visible for each dot, chosen by isSelected.
                certificateDotUnselectedView.setVisible(item.isSelected.not())
                certificateDotSelectedView.setVisible(item.isSelected)
            }
        }
    }
}
