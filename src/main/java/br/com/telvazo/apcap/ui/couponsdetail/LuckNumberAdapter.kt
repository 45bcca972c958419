/*
 * Shows a list of lucky-number strings, one numbered row each, as single-character slots.
 * ItemViewHolder titles the row with its one-based position, strips the "." separator, and writes
 * one character into each of eight TextViews in order. A product configuration flag, read from
 * PreferencesHelper on every bind, decides whether the inner dividers are shown and the slots
 * centered. The seventh and eighth slots are then shown or hidden depending on whether they
 * received a character.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible

class LuckNumberAdapter(context: Context, private var mList: List<String>) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * One row per string in mList.
     */
    override fun getDisplayableItemsCount(): Int = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type are left untouched.
        when (holder) {
            is ItemViewHolder -> holder.bind(mList[position], position)
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent must be non-null or the !! throws; passing false lets the RecyclerView attach the
        // row itself.
        val headerView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_coupon_detail_footer_number, parent, false)
        return ItemViewHolder(headerView)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(item: String, position: Int) {
            itemView.let {
                // The title gets the one-based row number as its argument, so position 0 is shown
                // with "1".
                it.findViewById<TextView>(R.id.itemLuckNumberTitleTv).text =
                        itemView.context.getString(R.string.lucky_number_list, (position + 1).toString())

                val seperator = "."
                val textViews = arrayOf<TextView>(
                        it.findViewById(R.id.firstTv),
                        it.findViewById(R.id.secondTv),
                        it.findViewById(R.id.thirdTv),
                        it.findViewById(R.id.fourthTv),
                        it.findViewById(R.id.fifthTv),
                        it.findViewById(R.id.sixthTv),
                        it.findViewById(R.id.seventhTv),
                        it.findViewById(R.id.eighthTv)
                )

                // With the separator removed, "12.345.678" becomes "12345678", filling all eight
                // slots.
                val displayableNumber = item.replace(seperator, "")

                // The dividers and centering are only switched on here, never reset, and a null
                // configuration counts as false.
                if(PreferencesHelper.getInstance().getProductConfigs()?.config?.agrupaGiroDaSorte == true){
                    it.findViewById<View>(R.id.firstInnerDividerView).setVisible(true)
                    it.findViewById<View>(R.id.secondInnerDividerView).setVisible(true)
                    it.findViewById<View>(R.id.thirdInnerDividerView).setVisible(true)

                    textViews.forEach { textView -> textView.gravity = Gravity.CENTER }
                }

                // Rows are recycled, so every slot is blanked before the new characters are
                // written.
                textViews.forEach { textView -> textView.text = "" }
                for (i in displayableNumber.indices) {
                    textViews[i].let { textView ->
                        textView.text = displayableNumber[i].toString()
                    }
                }

                // The seventh slot's whole LinearLayout and the eighth TextView show only when
                // they received a character; a six-character number hides both.
                it.findViewById<LinearLayout>(R.id.seventhLl).setVisible(it.findViewById<TextView>(R.id.seventhTv).text.isNotEmpty())

                it.findViewById<TextView>(R.id.eighthTv).setVisible(it.findViewById<TextView>(R.id.eighthTv).text.isNotEmpty())
            }
        }
    }
}
