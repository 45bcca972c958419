/*
 * Feeds the horizontal certificate pager on the product screen, one row per certificate slot. A
 * slot shows its certificate when items has one, and a random-pick panel when it does not. The row
 * count comes from size, which is set apart from items, so the fragment's displayCertificates
 * assigns both. Pick and erase taps go to the two callbacks.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.getCertificateTerm
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_pick_certificate.view.*

class ProductHomeCertificatesAdapter(
    context: Context,
    internal val onClickPickCertificate: () -> Unit,
    internal val onErasePickCertificate: (CertificateModel?) -> Unit
): SimpleBaseRecyclerViewAdapter(context) {

    // Replacing the list redraws all rows but leaves size alone, so the visible row count stays at
    // whatever size was last set.
    var items = emptyList<CertificateModel>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Starts at zero because items is empty at construction. Rows are counted by this value: with
    // size 3 and one item, rows 1 and 2 bind a null certificate.
    var size = items.size
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount() = size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder)
            // getOrNull turns positions past the end of items into null instead of throwing, and a
            // null slot shows the random-pick panel.
            holder.bind(items.getOrNull(position), position)
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
            .from(context)
            .inflate(R.layout.item_pick_certificate, parent, false))
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: CertificateModel?, position: Int) {
            itemView.itemPickCertificateView.certificate = item
            itemView.itemPickCertificateRandomCl.setVisible(item == null)
            itemView.itemPickCertificateRandomCl.setOnClickListener { onClickPickCertificate() }
            // An empty slot passes null to the erase callback unchanged.
            itemView.itemPickCertificateEraseBtn.setOnClickListener { onErasePickCertificate(item) }
            itemView.itemPickCertificateRandomTv.text = itemView.context.getString(
                R.string.certificate_random,
                itemView.context.getCertificateTerm()
            )
            itemView.itemPickCertificateRandomBtn.setText(itemView.context.getString(
                R.string.certificate_pick,
                itemView.context.getCertificateTerm()
            ))
            // Titles are one-based against the adapter's size; position 0 of size 3 passes "1" and
            // "3" into the string.
            itemView.itemPickCertificateTitleTv.text = itemView.context.getString(
                R.string.certificate_number_of,
                itemView.context.getCertificateTerm(),
                (position + 1).toString(),
                this@ProductHomeCertificatesAdapter.size.toString()
            )
        }
    }
}
