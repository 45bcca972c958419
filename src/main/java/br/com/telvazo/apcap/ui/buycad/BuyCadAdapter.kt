/*
 * Offers purchase options for one product as six cards: five cards for one to five units at the
 * regular price, then one card for ten units at the discounted price. Binding works out each
 * card's quantity and total, and it alternates the card style through the shared count and state
 * fields. A card click passes the quantity and the product's regular unit price to the listener.
 */
package br.com.telvazo.apcap.ui.buycad

import android.content.Context
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import kotlinx.android.synthetic.main.item_add_cad.view.*

class BuyCadAdapter(context: Context, private val onItemClickListener: OnItemClickListener) :
    SimpleBaseRecyclerViewAdapter(context) {
    // Setting a product, even the same one or null, restarts the style alternation and redraws
    // every card, and null empties the list.
    var product: ProductListResponse? = null
        set(value) {
            field = value
            count = 1
            state = true
            notifyDataSetChanged()
        }
    var count = 1
    var state = true

    // There are six cards whenever a product is present and none otherwise.
    override fun getDisplayableItemsCount(): Int {
        return if (product != null) 6
        else 0
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is BuyCadAdapter.ItemViewHolder) {
            var quantity = position + 1
            // The total is quantity times unit price, so position 2 shows 3 units at three times
            // valorProduto.
            var amount = product!!.valorProduto!!
            // The last item is a bundle of ten at the discounted price
            if (position == 5) {
                quantity = 5 * 2
                amount = product!!.valorProdutoComDesconto!!
            }
            // Switches the card style every two bound items
            count--
            if(count < 0) {
                count = 1
                state = !state
            }
            holder.bind(quantity, quantity * amount, state, onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_add_cad, parent, false)
        return ItemViewHolder(itemView)
    }

    interface OnItemClickListener {
        fun onItemClicked(quantity: Int, price: Float)
    }

    // The class is inner so that the click handler reads the adapter's current product.
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(quantity: Int, price: Float, isNormalState: Boolean, onItemClickListener: OnItemClickListener) {
            // Only a quantity of 1 gets the singular label.
            if (quantity > 1) itemView.cadTextView.text = String.format("%d CADS", quantity)
            else itemView.cadTextView.text = String.format("%d CAD", quantity)
            itemView.priceTextView.text = price.formatCurrencyBRL()
            if (isNormalState) {
                itemView.relativeLayout.background =
                        AppCompatResources.getDrawable(itemView.context, R.drawable.bg_top_rounded_corners_extra_dark_blue)
                itemView.moneyImageView.background = AppCompatResources.getDrawable(itemView.context, R.drawable.ic_money)
            } else {
                itemView.relativeLayout.background =
                        AppCompatResources.getDrawable(itemView.context, R.drawable.bg_top_rounded_corners_dark_blue)
                itemView.moneyImageView.background = AppCompatResources.getDrawable(itemView.context, R.drawable.ic_moneys)
            }

            // The click reports the unit price valorProduto, read from product at click time, not
            // the total shown on the card.
            itemView.cadCardView.setOnClickListener {
                onItemClickListener.onItemClicked(quantity, product!!.valorProduto!!)
            }
        }
    }
}
