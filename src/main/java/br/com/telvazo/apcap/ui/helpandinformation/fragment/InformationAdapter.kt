/*
 * RecyclerView adapter for FAQ rows, each with a question and a collapsible answer. Assigning the
 * list redraws everything, and both the row count and binding read that same list. Clicking a row
 * fades the answer in or out. Opening an answer also reports the row position to OnOpenListener so
 * the host can scroll to it.
 */
package br.com.telvazo.apcap.ui.helpandinformation.fragment

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.translate
import kotlinx.android.synthetic.main.item_information_apcap.view.*

class InformationAdapter(context : Context?, private val itemListener: OnOpenListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    // Every assignment calls notifyDataSetChanged, so the whole list rebinds with no diffing.
    var mInformationPrepayList: List<FAQResponse> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getDisplayableItemsCount(): Int {
        return mInformationPrepayList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Any holder that isn't an ItemViewHolder is left unbound.
        if(holder is InformationAdapter.ItemViewHolder) {
            val item = mInformationPrepayList[position]

            holder.bind(item, position)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_information_apcap, parent,false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Only the texts and the click listener are set here; the answer's visibility stays
         * whatever the recycled view last had.
         */
        fun bind(item: FAQResponse, position: Int) {
            itemView.findViewById<TextView>(R.id.helpInformationTitleTv).text = item.pergunta
            itemView.findViewById<TextView>(R.id.helpInformationBodyTv).text = item.resposta

            // The listener is replaced on each bind, so it captures the position from this bind.
            itemView.setOnClickListener {
                if (itemView.helpInformationBodyTv.visibility == View.VISIBLE) {
                    // Closing: the 200 ms fade-out runs first and the view is hidden after the
                    // same 200 ms delay, so the animation finishes before it disappears.
                    itemView.helpInformationBodyTv.translate(R.anim.anim_fade_out, 200)

                    Handler().postDelayed({
                        itemView.helpInformationBodyTv.setVisible(false)
                    }, 200)
                } else {
                    // Opening: the view is made visible before the fade-in so the animation can be
                    // seen.
                    itemView.helpInformationBodyTv.setVisible(true)
                    itemView.helpInformationBodyTv.translate(R.anim.anim_fade_in, 200)

                    // Only opening notifies the listener; closing a row does not.
                    itemListener.didOpenItem(position)
                }
            }

        }
    }

    interface OnOpenListener {
        fun didOpenItem(position: Int)
    }
}
