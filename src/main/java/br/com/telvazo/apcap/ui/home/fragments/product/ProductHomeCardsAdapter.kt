/*
 * Lists the user's cards on the home screen, showing each card's type, a masked number and a brand
 * image. Assigning items redraws every row. The holder fills each row from one CreditCardResponse
 * and passes the whole card to onClickItem when the row is tapped.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByName
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByRegex
import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_home_card.view.*

class ProductHomeCardsAdapter(context: Context, val onClickItem:(card:CreditCardResponse)->Unit) : SimpleBaseRecyclerViewAdapter(context) {
    // Replacing the list triggers a full redraw rather than per-item updates.
    var items: List<CreditCardResponse> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int = items.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_home_card, parent, false))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: CreditCardResponse) {
            // tipoCartao equal to 2 selects the credit label, and any other value, including null,
            // selects debit. The number loses its spaces before the last four digits are kept, so
            // "4111 1111 1111 1234" becomes "1234". A non-null bandeiraCartao decides the image
            // even when a number is present.
            itemView.run {
                // type
                itemCardTypeTv.text = if(item.tipoCartao == 2) context.getString(R.string.card_credit) else context.getString(R.string.card_debit)

                // masked number
                itemCardTv.text = context.getString(R.string.masked_card, item.numeroCartao?.withoutSpaces()?.takeLast(4))

                // image: by flag name if present, otherwise by card number
                Glide.with(this).load(item.bandeiraCartao.let { if (it != null) it.getCreditCardFlagResourceByName() else item.numeroCartao?.withoutSpaces()?.getCreditCardFlagResourceByRegex() }).into(itemView.itemCardIv)

                // The click hands over the full card object, not just its number.
                setOnClickListener { onClickItem.invoke(item) }
            }
        }
    }
}
