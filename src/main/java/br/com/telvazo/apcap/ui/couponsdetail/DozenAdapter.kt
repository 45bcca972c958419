/*
 * Shows a coupon's dozens as circles in a RecyclerView and styles each one against an optional
 * draw. Drawn dozens get a circle, the last drawn dozen gets a red circle, and the rest get a
 * plain outlined style. While the draw has no dezenas and clicks are enabled, tapping a dozen
 * toggles it in an in-memory list of marked strings, which also decides the style when rows are
 * rebound. Rows are created by getItemViewHolder and filled by onBindRecyclerViewHolder, which
 * hands the string at each position to the holder's bind.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.base.getEmptyViewHolder as emptyHighViewHolder
import kotlinx.android.synthetic.main.item_my_dozen_circle.view.*

class DozenAdapter constructor(context: Context,
                               private val mListMyDozen: List<String>,
                               private val mDraw: Draw?,
                               private val itemClickEnabled: Boolean = true) : SimpleBaseRecyclerViewAdapter(context) {

    // Marks are keyed by the dozen string, so equal strings at different positions share one mark;
    // the list lives only as long as the adapter.
    private var mDozenMarked: ArrayList<String> = arrayListOf()

    override fun getDisplayableItemsCount(): Int = mListMyDozen.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            val item = mListMyDozen[position]

            holder.bind(item)
        }
    }

    override fun getEmptyViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder = parent!!.emptyHighViewHolder()

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent!!.context).inflate(R.layout.item_my_dozen_circle, parent, false)
        return ItemViewHolder(layout)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(dozen: String) {

            itemView.itemDozenNumberTv.text = dozen

            // Order matters: the drawn checks come first, so a marked dozen that was also drawn
            // shows the drawn style. last() is reached only after contains succeeded, so the list
            // is never empty there; e.g. dezenas [05, 12, 33] paints 33 red, and 05 and 12 get the
            // plain circle.
            when {
                (mDraw?.dezenas?.contains(dozen) == true) && dozen == mDraw?.dezenas?.last() -> {
                    itemView.itemDozenNumberTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_circle_red)
                }
                (mDraw?.dezenas?.contains(dozen) == true) -> {
                    itemView.itemDozenNumberTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.ic_circle)

                }
                // Reached only for dozens that were not drawn; marked ones get white text on the
                // accent color.
                mDozenMarked.contains(dozen) -> {
                    itemView.itemDozenNumberTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white))
                    itemView.itemDozenNumberTv.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
                }
                else -> {
                    itemView.itemDozenNumberTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_gray_dark))
                    itemView.itemDozenNumberTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_white_stroke_gray_light)
                }
            }

            // The listener is set again on every bind and captures that bind's dozen.
            itemView.itemDozenNumberTv.setOnClickListener {
                // Marking works only when dezenas is null, not merely empty, and itemClickEnabled
                // is true; otherwise the tap is ignored.
                if (mDraw?.dezenas == null && itemClickEnabled) {
                    // Checks the shown text, which bind set to dozen, and restyles the view at
                    // once without a rebind.
                    if (mDozenMarked.contains(itemView.itemDozenNumberTv.text.toString())) {
                        itemView.itemDozenNumberTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_gray_dark))
                        itemView.itemDozenNumberTv.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_white_stroke_gray_light)

                        // remove drops only the first matching string.
                        mDozenMarked.remove(dozen)
                    } else {
                        itemView.itemDozenNumberTv.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white))
                        itemView.itemDozenNumberTv.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))

                        mDozenMarked.add(dozen)
                    }
                }
            }
        }
    }
}
