/*
 * Lists a coupon's LuckNumber entries, one card each, and compares every entry's dezenas with
 * those of the optional Draw given at construction. onBindRecyclerViewHolder passes each entry,
 * plus the numero of the first entry, to ItemViewHolder.bind. bind counts hits through
 * countDozens, fills the hit, chance, title and number labels, and hands the dezenas and the same
 * Draw to a nested DozenAdapter grid. The dezenas are reordered first when the product
 * configuration asks for vertical orientation.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.data.remote.models.response.LuckNumber
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.changeOrientation
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

class MyDozensAdapter(context: Context, private var mDraw: Draw?, private var mListLuckNumber: List<LuckNumber>)
    : SimpleBaseRecyclerViewAdapter(context) {

    override fun getDisplayableItemsCount(): Int = mListLuckNumber.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val dozen = mListLuckNumber[position]
                // Every row gets the numero of the first entry, not its own; firstOrNull yields
                // null for an empty list.
                holder.bind(dozen, mListLuckNumber.firstOrNull()?.numero, position)
            }
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_coupon_detail_my_dozens, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Shared by the vertical reordering and the grid span, so both work in lines of five.
         */
        private val dozensEachLine = 5

        fun bind(item: LuckNumber, number: String?, position: Int) {
            itemView.let { view ->
                val countHits = countDozens(item)

                // The icon shows only when every dozen hit. An empty dezenas list gives 0 == 0 and
                // shows it, while a null list compares 0 with null and hides it.
                view.findViewById<ImageView>(R.id.itemCouponDetailMyDozensIv).setVisible(
                        countHits == item.dezenas?.size
                )
                // Any hit selects the plural string with the count, e.g. 3 for three matches; zero
                // hits, including when there is no draw, shows the waiting text.
                view.findViewById<TextView>(R.id.itemCouponDetailMyDozensRightsTv).text =

                        if (countHits > 0)
                            view.context.resources.getQuantityString(
                                    R.plurals.dozens_got_right,
                                    countHits,
                                    countHits.toString()
                            )
                        else
                            view.context.getString(R.string.waiting_draw)

                view.findViewById<TextView>(R.id.itemCouponDetailMyDozensChanceTv).text =
                        view.context.getString(R.string.dozen_chance, "${position + 1}")

                view.findViewById<TextView>(R.id.itemCouponDetailMyDozensTitleTv).text =
                        PreferencesHelper.getInstance().getAppConfig().glossario?.numeroDo

                // A null number leaves this TextView unchanged.
                number?.let { safeNumber ->
                    val numberSuffix = safeNumber.takeLast(3)
                    // "123456" splits into "123" and "456" and is shown as "123.456"; a value of
                    // three or fewer characters, such as "12", becomes ".12".
                    val numberPrefix = safeNumber.removeSuffix(numberSuffix)

                    view.findViewById<TextView>(R.id.itemCouponDetailMyDozensNumberTv).text = "$numberPrefix.$numberSuffix"
                }

                item.dezenas?.let { dozens ->
                    val dozens = if(PreferencesHelper.getInstance().getProductConfigs()?.config?.orientacaoDezenas == "vertical"){
                        dozens.changeOrientation(numberOfDozeninLine = dozensEachLine)
                    }else{
                        dozens
                    }
                    // The nested grid has five columns, and DozenAdapter receives the same draw
                    // used for counting hits.
                    view.findViewById<RecyclerView>(R.id.itemCouponDetailMyDozensRv).setup(
                            adapter = DozenAdapter(itemView.context, dozens, mDraw),
                            layoutManager = GridLayoutManager(itemView.context, dozensEachLine)
                    )
                }
            }
        }

        /**
         * Counts the entry's dozens found in the draw's dezenas, so a null draw, null draw dezenas
         * or null entry dezenas all give 0.
         */
        private fun countDozens(dozen: LuckNumber): Int {
            return dozen.dezenas?.count { mDraw?.dezenas?.contains(it) ?: false } ?: 0
        }
    }
}
