/*
 * Binds prepaid card records to extract cards in a RecyclerView. Assigning mPrepayList replaces
 * the list and redraws every row. The item count and each bind read from that list. Each holder
 * fills price, codes, point of sale, date, time and payment method from one record. It hides the
 * labels whose data is missing.
 */
package br.com.telvazo.apcap.ui.extract.prepaycard_extract_fragment

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeDateFormat
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_prepay_apcap.view.*

class PrepayApcapAdapter(context: Context?): SimpleBaseRecyclerViewAdapter(context) {

    // Only assigning a new list refreshes the rows, because editing the current list in place
    // never reaches this setter.
    var mPrepayList: List<PrePaidCardResponse> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount() = mPrepayList.size

    // Holders of other types from the base adapter fail the safe cast and are left unbound.
    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.bind(mPrepayList[position])
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_prepay_apcap, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: PrePaidCardResponse) {

            itemView.share_extract.visibility = View.GONE

            // mutate gives this row its own drawable state, so the tint does not spread to other
            // views sharing the same resource.
            val drawable: Drawable = itemView.extractBackground.drawable.mutate()
            drawable.setColorFilter(ContextCompat.getColor(itemView.context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
            itemView.extractBackground.setImageDrawable(drawable)

            // The value is rounded to whole cents and split into whole and cents parts. For
            // example, 12.5 gives "12" and ",50".
            item.valor?.let {
                val cents = Math.round(it * 100)
                val integer = cents / 100
                itemView.product_price.text = integer.toString()
                // %02d pads single-digit cents, so 7.05 gives 705 cents and shows "7" and ",05".
                val decimal = String.format(",%02d", cents % 100)
                itemView.product_price_decimal_tv.text = decimal
            }

            itemView.extract_control_number.text = item.numeroControle
        itemView.extract_security_code.text = item.codigoSeguranca

            // The else branch clears the text and hides the title, because recycled holders would
            // otherwise keep the previous record's point of sale.
            item.nomePdv?.let {
                itemView.extract_bought_from.text = it
                itemView.extractBoughtFromTitleTv.setVisible(true)
            } ?: run {
                itemView.extract_bought_from.text = ""
                itemView.extractBoughtFromTitleTv.setVisible(false)
            }

        // One stored timestamp in "dd/MM/yyyy HH:mm" form is split into a date field and a time
        // field. A null dataCarteira leaves both empty.
        itemView.extract_date.text = item.dataCarteira?.let { changeDateFormat(it, "dd/MM/yyyy HH:mm", "dd/MM/yyyy") }

        itemView.extract_time.text = item.dataCarteira?.let { changeDateFormat(it, "dd/MM/yyyy HH:mm", "HH:mm") }

            itemView.extract_product.text = "APCAP"

            // Both payment views are hidden first, so a recycled row shows them only when this
            // record has a non-blank payment method.
            itemView.extract_prepay_payment_method_label_tv.setVisible(false)
            itemView.extract_prepay_payment_method.setVisible(false)
            item.formaPagamento?.let { if (it.isNotBlank()) {
                itemView.extract_prepay_payment_method_label_tv.setVisible(true)
                itemView.extract_prepay_payment_method.setVisible(true)
                itemView.extract_prepay_payment_method.text = item.formaPagamento
            }}

        }
    }
}
