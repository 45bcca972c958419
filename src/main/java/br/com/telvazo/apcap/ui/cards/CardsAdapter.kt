/*
 * Shows a list of payment cards in rows, each with its type, last four digits and flag logo.
 * Assigning mList rebinds every row, and each bind connects row clicks, long clicks and the radio
 * button to the listener. The onBind field is shared by all holders: bind sets it for its whole
 * run, so the radio button's listener ignores check changes made while a row is filled in.
 */
package br.com.telvazo.apcap.ui.cards

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByName
import br.com.telvazo.apcap.utils.extensions.withoutSpaces
import kotlinx.android.synthetic.main.item_card_list.view.*

class CardsAdapter(context: Context, private val isFromAccount: Boolean, private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {
    // True while a row is being bound, so check changes made during binding are ignored
    private var onBind: Boolean = false
    // Every assignment calls notifyDataSetChanged, so callers replace the whole list rather than
    // editing it.
    var mList: List<CreditCardResponse> = emptyList()
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    // The row count comes from mList alone.
    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    // Picks the bind call by holder class; a holder of any other class is left unbound.
    override fun onBindRecyclerViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        when (viewHolder) {
            is CardViewHolder -> viewHolder.bind(mList[position], onItemClickListener)
            is AddCardViewHolder -> viewHolder.bind(onItemClickListener)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent throws here.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_card_list, parent, false)
        return CardViewHolder(view)
    }

    // Rebinds every row, which also clears each radio button, since bind unchecks it.
    fun selectItem(itemId: String) {
        notifyDataSetChanged()
    }

    interface OnItemClickListener {

        fun onItemClicked(item: CreditCardResponse)

        fun onAddItemClicked()

        fun onItemLongClicked(item: CreditCardResponse)

    }

    inner class CardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Listeners are set again on every bind, so a recycled view calls back with its current
         * item, not an earlier one.
         */
        fun bind(item: CreditCardResponse, onItemClickListener: OnItemClickListener) {
            onBind = true
            with(itemView){
                this.setOnClickListener {
                    onItemClickListener.onItemClicked(item)
                }

                this.setOnLongClickListener {
                    onItemClickListener.onItemLongClicked(item)
                    // Returning true consumes the long press, so no normal click follows it.
                    true
                }

                // When isFromAccount is true the radio button is hidden and only row clicks select
                // a card.
                if(isFromAccount){
                    this.itemCardRb.visibility = View.GONE
                }else{
                    this.itemCardRb.visibility = View.VISIBLE
                    // Unchecking happens while onBind is true, so a listener left over from a
                    // previous item does not react to it.
                    this.itemCardRb.isChecked = false
                    this.itemCardRb.setOnCheckedChangeListener { _, isChecked ->
                        if(isChecked && !onBind){
                            onItemClickListener.onItemClicked(item)
                        }
                    }
                }
                // Only tipoCartao 2 shows credit; any other value, null included, shows debit.
                this.itemCardTypeTv.text = this.context.getString(if(item.tipoCartao == 2) R.string.card_credit else R.string.card_debit)
                // After the spaces are removed, takeLast(4) keeps the last digits, so "1234 5678
                // 9012 3456" shows 3456 in the masked text.
                this.itemCardTv.text = this.context.getString(R.string.masked_card, item.numeroCartao?.withoutSpaces()?.takeLast(4))
                // With no flag the image is cleared, so a recycled row shows no previous logo.
                this.itemCardIv.setImageDrawable(null)
                item.bandeiraCartao?.let {
                    val id = it.getCreditCardFlagResourceByName()
                    this.itemCardIv.setImageResource(id)
                }
            }
            onBind = false
        }
    }

    inner class AddCardViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(onItemClickListener: OnItemClickListener) {
            with(itemView){
                this.setOnClickListener {
                    onItemClickListener.onAddItemClicked()
                }
            }
        }

    }
}
