/*
 * Binds used or cancelled blue zone records to list rows. Assigning the list replaces the data and
 * rebinds every row. The base adapter takes its count from getDisplayableItemsCount and binds each
 * position through onBindRecyclerViewHolder, which hands the record to ItemViewHolder.bind. Each
 * row is tinted dark blue or red by its cancelled flag and shows price, date, time, plate, holder,
 * location and payment method.
 */
package br.com.telvazo.apcap.ui.extract.usedbluezoneextract

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeDateFormat
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_extract_used_blue_zone.view.*

class UsedBlueZoneAdapter(context: Context?, private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {


    // Every assignment redraws all rows through notifyDataSetChanged, with no per-item diffing.
    var mInsuranceList: List<UsedBlueZoneResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int =
        mInsuranceList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left untouched here.
        if (holder is ItemViewHolder) {
            holder.bind(mInsuranceList[position], onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent throws here, because the parent's context is needed to inflate the row.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_extract_used_blue_zone, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: UsedBlueZoneResponse, onItemClickListener: OnItemClickListener): Unit = with(itemView) {

            // cancelado is compared with false, so a null flag picks red, the same as true.
            val background =
                if(item.cancelado == false){
                    R.color.color_dark_blue
                }
                else {
                    R.color.color_red
                }

            val color = ContextCompat.getColor(context, background)
            // mutate gives this drawable its own state, so the color filter does not spread to
            // other views that share the same drawable resource.
            val wrappedDrawable = extractBackground.drawable.mutate()
            wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

            extract_product.setTextColor(color)

            extractBackground.setImageDrawable(wrappedDrawable)

            // When valor is null, both price views are left unchanged.
            item.valor?.let {
                // The value is rounded to whole cents and then split. For example, 12.5 shows "12"
                // as the whole part and ",50" as the decimal part.
                val totalCents = Math.round(it * 100)
                val intPrice = totalCents / 100
                product_price.text = intPrice.toString()

                // %02d pads single-digit cents; for example, 3.07 gives 307 cents, so the row
                // shows "3" and ",07".
                val decPrice = String.format(",%02d", totalCents % 100)
                product_price_decimal_tv.text = decPrice
            }

            // Both views read the same processing timestamp in day/month/year hour:minute form,
            // one keeping only the date and one only the time; a null timestamp sets both to null.
            extract_date.text = item.dataProcessamento?.changeDateFormat("dd/MM/yyyy HH:mm", "dd/MM/yyyy")
            extract_time.text = item.dataProcessamento?.changeDateFormat("dd/MM/yyyy HH:mm", "HH:mm")

            extract_bought_auth_number.text = item.autenticacao

            extract_used_blue_zone_plate.text = item.placa

            extract_used_blue_zone_titular.text = item.titularNome

            extract_used_blue_zone_quantity.text = item.cadsAtivados.toString()

            extract_used_blue_zone_local.text = item.local

            extract_used_blue_zone_expires.text = item.fimVigencia

            // Uses the same null-aware check as the tint, so the label text and its color always
            // match.
            extract_product.text = context.getString(
                if (item.cancelado == false){
                    R.string.extract_used_bluezone
                }
                else {
                    R.string.extract_cancelled_bluezone
                })

            // A null or blank payment method hides both the label and the value, so no empty row
            // is shown.
            if (!item.formaPagamento.isNullOrBlank()) {
                extract_used_blue_bought_payment_method_label_tv.setVisible(true)
                extract_used_blue_bought_payment_method.setVisible(true)
                extract_used_blue_bought_payment_method.text = item.formaPagamento

            } else {
                extract_used_blue_bought_payment_method_label_tv.setVisible(false)
                extract_used_blue_bought_payment_method.setVisible(false)
            }
        }
    }

    // The adapter receives this callback when it is built and passes it to every bind call.
    interface OnItemClickListener {
        fun onShareClicked(item: UsedBlueZoneResponse)
    }
}
