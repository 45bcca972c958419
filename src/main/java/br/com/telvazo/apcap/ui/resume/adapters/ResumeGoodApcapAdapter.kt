/*
 * Shows a single editable row for one product. The adapter holds the quantity and unit price, and
 * the view holder renders the quantity, the unit price and their product as BRL currency. Its
 * buttons change mQuantity and call notifyDataSetChanged, so the row is rebound from the new
 * value, and getTotal reads that same state.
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

import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_resume_goodapcap.view.*
import kotlin.math.max

class ResumeGoodApcapAdapter(context: Context, var mQuantity:Int, var mPrice:Float): SimpleBaseRecyclerViewAdapter(context) {
    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if(holder is ItemViewHolder){
            holder.bind(mQuantity, mPrice)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_goodapcap, parent, false))
    }

    /**
     * Always one row, whatever the quantity.
     */
    override fun getDisplayableItemsCount(): Int {
        return 1
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(quantity: Int, price:Float) {

            itemView.itemResumeGoodQuantityMinusBtn.setOnClickListener{
                updateQuantity(-1)
            }

            // A long press steps by 10 and returns true to consume the event, so the short-click
            // handler does not also fire.
            itemView.itemResumeGoodQuantityMinusBtn.setOnLongClickListener{
                updateQuantity(-10)
                true
            }

            itemView.itemResumeGoodQuantityPlusBtn.setOnClickListener{
                updateQuantity(1)
            }

            itemView.itemResumeGoodQuantityPlusBtn.setOnLongClickListener{
                updateQuantity(10)
                true
            }

            itemView.itemResumeGoodQuantityTv.text = quantity.toString()
            // The total is recomputed from the values passed in: quantity 3 and price 12.5 show
            // 37.5 formatted as BRL.
            itemView.itemResumeGoodTotalTv.text = formatCurrencyBRL(quantity * price)
            itemView.itemResumeGoodValueTv.text = formatCurrencyBRL(price)

            Picasso.get().load("https://images.example/produtos/produto.png").into(itemView.resume_goodapcap_hospital_iv)
        }

        // Quantity never drops below 1
        fun updateQuantity(difference : Int){
            // An increase that would pass 999 is dropped entirely rather than capped, so from 995
            // a +10 leaves 995 while a +1 gives 996. A decrease is clamped instead, so 5 − 10
            // gives 1.
            if(difference > 0 && mQuantity + difference > 999) return
            mQuantity = max(1, mQuantity + difference)
            notifyDataSetChanged()
        }
    }

    fun getTotal() = mQuantity * mPrice

}
