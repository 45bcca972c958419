/*
 * Shows one editable row with a quantity, a unit price, their product formatted as BRL currency,
 * and a product image loaded with Glide from a fixed URL. The holder's buttons change the
 * adapter's own mQuantity through updateQuantity, which clamps the value and calls
 * notifyDataSetChanged so the row is bound again with fresh texts. The total property reads the
 * same fields, so callers always see the current quantity times price.
 */
package br.com.telvazo.apcap.ui.resume.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_resume_product.view.*

class ResumeProductAdapter(context: Context, var mQuantity : Int, var mPrice: Float) : SimpleBaseRecyclerViewAdapter(context) {

    // Recomputed on every read, e.g. quantity 3 at price 2.5 gives 7.5.
    val total: Float
        get() = mQuantity * mPrice

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(mQuantity, mPrice)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The non-null assertion throws if the parent is null.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_product, parent, false)
        return ItemViewHolder(view)
    }

    override fun getDisplayableItemsCount(): Int = 1

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached again on each bind. Taps change the adapter field rather than
         * these arguments, and the rebind they trigger shows the new values.
         */
        fun bind(quantity: Int, price: Float) = with(itemView) {

            itemResumeProductQuantityMinusBtn.setOnClickListener { updateQuantity(-1) }
            // Returning true consumes the long press, so the plain click step does not also run.
            itemResumeProductQuantityMinusBtn.setOnLongClickListener { updateQuantity(-10); return@setOnLongClickListener true }

            itemResumeProductQuantityPlusBtn.setOnClickListener { updateQuantity(1) }
            itemResumeProductQuantityPlusBtn.setOnLongClickListener { updateQuantity(10); return@setOnLongClickListener true }

            itemResumeProductQuantityTv.text = quantity.toString()
            itemResumeProductTotalTv.text = formatCurrencyBRL(quantity * price)
            itemResumeProductValueTv.text = formatCurrencyBRL(price)

            Glide.with(itemView.context).load("https://assets.example/imagens-produtos-compra/zonaazul.png").into(itemResumeProductIv)

        }

        // Keeps the quantity between 1 and 999
        fun updateQuantity(difference : Int) {
            // For example, 995 + 10 becomes 999, and 5 - 10 becomes 1.
            mQuantity = Math.min(Math.max(mQuantity + difference, 1), 999)
            notifyDataSetChanged()
        }
    }
}
