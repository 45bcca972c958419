/*
 * Shows one editable row with a quantity, a unit price and their product as BRL currency, with no
 * image. Button taps update the adapter's mQuantity and call notifyDataSetChanged so the row
 * rebinds. The limits work differently from a plain clamp: a step that would pass 999 is dropped
 * entirely, while a step below 1 stops at 1.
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
import kotlinx.android.synthetic.main.item_resume_zep.view.*

class ResumeZepAdapter(context: Context, var mQuantity: Int, var mPrice: Float) : SimpleBaseRecyclerViewAdapter(context) {

    // Reads the live fields, so it reflects every quantity change, e.g. 4 at 1.5 gives 6.0.
    val total: Float
        get() = mQuantity * mPrice

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(mQuantity, mPrice)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_zep, parent, false)
        return ItemViewHolder(view)
    }

    override fun getDisplayableItemsCount(): Int = 1

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Taps act on the adapter field, and the rebind they cause refreshes these texts.
         */
        fun bind(quantity: Int, price: Float) = with(itemView) {

            itemResumeZepQuantityMinusBtn.setOnClickListener { updateQuantity(-1) }
            // Returning true consumes the long press so no click step follows.
            itemResumeZepQuantityMinusBtn.setOnLongClickListener { updateQuantity(-10); return@setOnLongClickListener true }

            itemResumeZepQuantityPlusBtn.setOnClickListener { updateQuantity(1) }
            itemResumeZepQuantityPlusBtn.setOnLongClickListener { updateQuantity(10); return@setOnLongClickListener true }

            itemResumeZepQuantityTv.text = quantity.toString()
            itemResumeZepTotalTv.text = formatCurrencyBRL(quantity * price)
            itemResumeZepValueTv.text = formatCurrencyBRL(price)

        }

        fun updateQuantity(difference : Int) {
            // At 995, +10 would give 1005, so nothing changes and there is no refresh. At 5, -10
            // gives max(1, -5) = 1.
            if (mQuantity + difference <= 999) {
                mQuantity = Math.max(1, mQuantity + difference)
                notifyDataSetChanged()
            }

        }
    }
}
