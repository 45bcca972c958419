/*
 * Binds CommomExtractResponse records to extract cards in a recycler list. Each card is tinted by
 * whether it was a gift or by which product it is, and its value is split into a whole part and
 * two decimal digits. Rows for the payment method, control number and security code are hidden
 * first and shown again only when their data is present. Because view holders are recycled, bind
 * resets every field it might leave stale. Assigning items redraws the whole list.
 */
package br.com.telvazo.apcap.ui.extract.common

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeDateFormat
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_extract_common.view.*
import java.math.BigDecimal
import java.math.RoundingMode

class ExtractCommonAdapter(
    context: Context?,
    val product: String,
    val isPrePaid: Boolean = false
) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Every assignment refreshes all rows through notifyDataSetChanged, with no per-item diffing.
     */
    var items: List<CommomExtractResponse> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun getDisplayableItemsCount(): Int = items.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_extract_common, parent, false)

        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CommomExtractResponse) {

            val presentedPerson = item.pessoaPresenteada

            itemView.share_extract.visibility = View.GONE

            // A gifted item always gets colorAccentSecondary, whatever its product. Otherwise the
            // product string must match exactly: "apcapdobem" gives pink, "zepdasorte" gives
            // green, and anything else falls back to colorAccent.
            val color = if (presentedPerson != null) ContextCompat.getColor(
                itemView.context,
                R.color.colorAccentSecondary
            ) else {
                when (product) {
                    "apcapdobem" -> ContextCompat.getColor(itemView.context, R.color.pink_color)
                    "zepdasorte" -> ContextCompat.getColor(itemView.context, R.color.color_green_zep)
                    else -> ContextCompat.getColor(itemView.context, R.color.colorAccent)
                }
            }

            // mutate() gives this row its own drawable state, so tinting it does not change other
            // rows that use the same drawable resource.
            val drawable = itemView.extractBackground.drawable.mutate()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

            itemView.extract_product.setTextColor(color)
            itemView.extractBackground.setImageDrawable(drawable)

            itemView.extract_person.setVisible(presentedPerson != null)
            itemView.extract_name.text = presentedPerson?.nome
            itemView.extract_cpf.text = presentedPerson?.cpf?.formatAsCpf()
            itemView.extract_bought_auth_number.text = item.autenticacao
            itemView.extract_extract_product.text = item.produto

            // Cleared first because the holder is reused, and a null valor would otherwise keep
            // the previous row's price.
            itemView.product_price.text = null
            itemView.product_price_decimal_tv.text = null
            item.valor?.run {
                // The whole part comes from toInt and the cents from a BigDecimal truncated to two
                // places. For example, 12.345 shows "12", and scale 2 DOWN gives 12.34, whose
                // remainder 0.34 moved two places becomes ",34".
                val storeValue = this.toInt()
                itemView.product_price.text = storeValue.toString()
                itemView.product_price_decimal_tv.text =
                    String.format(",%02d", BigDecimal(this.toString()).setScale(2, RoundingMode.DOWN).remainder(BigDecimal.ONE).movePointRight(2).toInt())
            }

            itemView.extract_date.text =
                item.data?.changeDateFormat("dd/MM/yyyy HH:mm", "dd/MM/yyyy")

            itemView.extract_time.text =
                item.data?.changeDateFormat("dd/MM/yyyy HH:mm", "HH:mm")

            itemView.extract_product.text = item.produto?.toUpperCase()

            // Hidden by default on each bind. Prepaid extracts never show the payment row, and
            // neither does a null or blank formaPagamento.
            itemView.extract_bought_payment_method_label_tv.setVisible(false)
            itemView.extract_bought_payment_method.setVisible(false)
            // The card check lowercases the method first, so a method such as "Cartão" matches and
            // gets numeroCartao appended after it.
            if (!isPrePaid && !item.formaPagamento.isNullOrBlank()) {
                itemView.extract_bought_payment_method_label_tv.setVisible(true)
                itemView.extract_bought_payment_method.setVisible(true)

                // Card payments show the card number next to the payment method
                val paymentMethod = if (item.formaPagamento?.toLowerCase()?.contains("cart") == true) {
                    "${item.formaPagamento} ${item.numeroCartao}"
                } else {
                    item.formaPagamento
                }

                itemView.extract_bought_payment_method.text = paymentMethod
            }

            // All four rows start hidden. The control number and the security code are each
            // revealed independently, only when validacao is present and that field is non-blank.
            itemView.extract_commom_control_number_label.setVisible(false)
            itemView.extract_commom_control_number.setVisible(false)
            itemView.extract_commom_security_code_label.setVisible(false)
            itemView.extract_commom_security_code.setVisible(false)
            item.validacao?.run {

                if (!numeroControle.isNullOrBlank()) {
                    itemView.extract_commom_control_number_label.setVisible(true)
                    itemView.extract_commom_control_number.setVisible(true)

                    itemView.extract_commom_control_number.text = numeroControle
                }

                if (!codigoSeguranca.isNullOrBlank()) {
                    itemView.extract_commom_security_code_label.setVisible(true)
                    itemView.extract_commom_security_code.setVisible(true)

                    itemView.extract_commom_security_code.text = codigoSeguranca
                }
            }
        }

    }

}
