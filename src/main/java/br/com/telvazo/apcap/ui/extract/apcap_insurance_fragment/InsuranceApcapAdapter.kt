/*
 * Shows insurance extract entries in a RecyclerView as orange-tinted cards and passes taps on each
 * card's information button to a listener supplied by the caller. Assigning mInsuranceList
 * replaces the data and refreshes the rows. The base adapter gets the row count from
 * getDisplayableItemsCount, new rows from getItemViewHolder, and fills each row through
 * onBindRecyclerViewHolder, which passes the entry at that position to ItemViewHolder.bind.
 */
package br.com.telvazo.apcap.ui.extract.apcap_insurance_fragment

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeDateFormat
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_insurance_apcap.view.*
import java.util.ArrayList

class InsuranceApcapAdapter(context: Context?,
                            private val onItemClickListener: OnItemClickListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Starts empty, so no rows show until a list is assigned.
     */
    var mInsuranceList: List<InsuranceExtractResponse> = ArrayList()
        set(value) {
            field = value
            // A whole new list is assigned, so every row is redrawn instead of single inserts or
            // removals being reported.
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mInsuranceList.size
    }

    override fun onBindRecyclerViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Only ItemViewHolder rows are filled, and any other holder type is left as it is.
        if (viewHolder is ItemViewHolder) {
            viewHolder.bind(mInsuranceList[position], onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent has no context to inflate from, so it fails at once.
        if(parent == null)
            throw NullPointerException()
        val layoutInflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(layoutInflater.inflate(R.layout.item_insurance_apcap, parent, false))
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(insurance: InsuranceExtractResponse, onItemClickListener: OnItemClickListener) = with(itemView) {

            extractDateContainer.visibility = View.GONE
            priceRightContainer.visibility = View.GONE
            share_extract.visibility = View.GONE

            // mutate gives this row its own drawable state, so the tint does not spread to other
            // views that share the same drawable resource.
            extractBackground.drawable.mutate()
                .apply { setColorFilter(ContextCompat.getColor(context, R.color.apcap_orange), PorterDuff.Mode.SRC_ATOP) }
                .let { drawable: Drawable ->
                    extractBackground.setImageDrawable(drawable)
                }
            product_price.text = insurance.numeroBilhete.toString()
            extract_product.text = "Seguro Bilhete ${insurance.numeroBilhete}"
            extract_titular.text = insurance.titular?.nome
            // Drops the time part, so a value in day/month/year hours:minutes:seconds form shows
            // only the date, and a null date leaves the field empty.
            extract_begin_date.text = insurance.inicioVigencia?.changeDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy")
            extract_expiration_date.text = insurance.fimVigencia?.changeDateFormat("dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy")
            information_about_it_button.setOnClickListener {
                onItemClickListener.onItemClicked(insurance)
            }
            // Both branches set every view because rows are recycled. Without the else, a blank
            // entry would show the payment method of an earlier item.
            if (!insurance.formaPagamento.isNullOrBlank()) {
                extract_payment_method_label_tv.setVisible(true)
                extract_payment_method.setVisible(true)
                extract_payment_method.text = insurance.formaPagamento
            } else {
                extract_payment_method_label_tv.setVisible(false)
                extract_payment_method.setVisible(false)
                extract_payment_method.text = ""
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClicked(insurance: InsuranceExtractResponse)
    }
}
