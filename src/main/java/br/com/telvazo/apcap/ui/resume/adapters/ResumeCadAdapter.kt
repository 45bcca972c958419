/*
 * Shows one card where the user picks how many CADs to buy, between 1 and MAX_CADS, with the
 * matching price. The plus and minus buttons change the quantity on the shared CadItemModel and
 * redraw the card. Each redraw reports the new quantity to the host through OnAction, and getItem
 * and getTotal expose the same model.
 */
package br.com.telvazo.apcap.ui.resume.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CadItemModel
import br.com.telvazo.apcap.data.local.models.total
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.item_resume_cad.view.*
import kotlin.math.max
import kotlin.math.min

/**
 * Upper bound for the quantity; the plus button is hidden once it is reached.
 */
private const val MAX_CADS = 10

class ResumeCadAdapter(
    context: Context,
    private var mItem: CadItemModel,
    private var mAction: OnAction)
  : SimpleBaseRecyclerViewAdapter(context) {

  interface OnAction {
    fun onQuantityChanged(quantity: Int)
  }

  override fun getDisplayableItemsCount(): Int {
    return 1
  }

  override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
    return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_cad, parent, false))
  }

  override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    when (holder) {
      is ResumeCadAdapter.ItemViewHolder -> holder.bind(mItem, mAction)
    }
  }

  fun getTotal(): Float {
    // Read from the same model the buttons change, so it follows every press.
    return mItem.total
  }

  fun getItem(): CadItemModel {
    return mItem
  }

  inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CadItemModel, action: OnAction) {
      with (itemView) {

        itemResumeCadQuantityTv.text = item.quantity.toString()
        itemResumeCadTotalTv.text = item.total.formatCurrencyBRL()

        itemResumeCadMinusBtn.setOnClickListener { updateQuantity(-1) }
        itemResumeCadPlusBtn.setOnClickListener { updateQuantity(1) }

        with (itemResumeCadPlusBtn) {
          // At the maximum the plus button is hidden; the minus button stays visible and is held
          // at 1 by updateQuantity instead.
          val condition = item.quantity < MAX_CADS
          setVisible(condition, true)
        }

        // Long press changes the quantity by ten
        itemResumeCadMinusBtn.setOnLongClickListener {
          updateQuantity(-10)
          true
        }
        itemResumeCadPlusBtn.setOnLongClickListener {
          updateQuantity(10)
          true
        }

        // Runs on every bind, the first one included, so the host hears the quantity when the card
        // first appears and again after each change.
        action.onQuantityChanged(mItem.quantity)
      }
    }

    fun updateQuantity(difference: Int) {
      // Clamps to 1 through MAX_CADS: 3 plus 10 gives 13, capped at 10; 3 minus 10 gives -7,
      // raised to 1.
      mItem.quantity = min(max(mItem.quantity + difference, 1), MAX_CADS)
      // Rebinding refreshes the texts and plus button and fires onQuantityChanged with the new
      // value.
      notifyDataSetChanged()
    }
  }
}
