/*
 * Fills RecyclerView rows from a list of bought blue zone responses, working through
 * SimpleBaseRecyclerViewAdapter, which asks for the row count, a holder and binding by position.
 * Assigning the list replaces it and redraws every row. Each row tints its background and title
 * with one color. It splits the price into a whole part and two decimal digits, and splits the
 * processing timestamp into a date and a time. The payment method appears only when it is not
 * blank.
 */
package br.com.telvazo.apcap.ui.extract.bluezoneextract

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeDateFormat
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_extract_bought_blue_zone.view.*

class BoughtBlueZoneAdapter(
    mContext: Context?
) : SimpleBaseRecyclerViewAdapter(mContext) {

    // The setter calls notifyDataSetChanged, so each new list redraws all rows.
    var mInsuranceList: List<BoughtBlueZoneResponse> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = mInsuranceList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int){
        // Only ItemViewHolder instances are bound, and holders of any other type are left as they
        // are.
        if (holder is ItemViewHolder){
            holder.bind(mInsuranceList[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_extract_bought_blue_zone, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BoughtBlueZoneResponse) {

            with(itemView) {

                share_extract.visibility = View.GONE

                val color = ContextCompat.getColor(itemView.context, R.color.blue_zone_blue)

                // mutate() gives this drawable its own state, so the color filter does not tint
                // other views that share the same drawable.
                val drawable = extractBackground.drawable.mutate()
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                extract_product.setTextColor(color)

                extractBackground.setImageDrawable(drawable)

                extract_bought_auth_number.text = item.cad?.autenticacao

                // Seta o preço
                item.apcap?.valor?.let {
                    // The value is split into its whole part and its rounded hundredths. For
                    // example, 12.5 gives tempInt 12, which shows as "12", and Math.round(0.5 *
                    // 100) = 50, which shows as ",50".
                    val tempFloat = it.toFloat()
                    val tempInt = tempFloat.toInt()
                    product_price.text = tempInt.toString()
                    product_price_decimal_tv.text =
                            String.format(",%02d", Math.round((tempFloat - tempInt) * 100))
                }

                // Seta data e hora
                extract_date.text =
                        item.cad?.dataProcessamento?.changeDateFormat("dd/MM/yyyy HH:mm", "dd/MM/yyyy")
                // The date and the time both come from the same "dd/MM/yyyy HH:mm" text. Each call
                // reformats it to keep only its own half.
                extract_time.text =
                        item.cad?.dataProcessamento?.changeDateFormat("dd/MM/yyyy HH:mm", "HH:mm")

                extract_product.text = context.getString(R.string.item_bought_blue_zone_title)

                // Forma de pagamento
                extract_blue_bought_payment_method_label_tv.setVisible(false)
                // The label and text are reset before checking, because holders are reused.
                // Without the reset, a recycled row would still show the previous item's payment
                // method.
                extract_blue_bought_payment_method.setVisible(false)
                extract_blue_bought_payment_method.text = ""
                item.formaPagamento?.let{
                    // A blank or whitespace-only value is treated the same as a missing one, so
                    // the row stays hidden.
                    if(it.isNotBlank()){
                        extract_blue_bought_payment_method_label_tv.setVisible(true)
                        extract_blue_bought_payment_method.setVisible(true)
                        extract_blue_bought_payment_method.text = item.formaPagamento
                    }
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClicked(item: InsuranceExtractResponse)
    }

}
