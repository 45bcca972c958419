/*
 * Shows a list of lucky-draw coupons with a search header, through a shared base adapter that asks
 * for header, item and footer holders separately. Replacing mList triggers a full refresh, and
 * each bind reads the coupon at that position. The header holder turns typed or date-picked
 * queries into onItemSearch calls on the same ItemListener that gets coupon taps. Each item holder
 * fills in the date, the time, the formatted luck numbers, the viewed or unviewed style, and
 * either the normal coupon body or a processing panel.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.BaseDatePickerDialog
import br.com.telvazo.apcap.utils.base.getEmptyViewHolder
import br.com.telvazo.apcap.utils.extensions.cleanMask
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class ZepCouponsAdapter(
        context: Context,
        private val itemListener: ItemListener
) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Any assignment, even of an equal list, redraws every row through notifyDataSetChanged, so
     * callers swap the whole list rather than mutating it.
     */
    var mList: List<CouponResponse> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Counts coupons only, and mList is indexed by the position passed to bind.
     */
    override fun getDisplayableItemsCount() = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder matches neither branch, so nothing is bound for it.
        when (holder) {
            is ItemViewHolder -> holder.bind(mList[position], itemListener)
            is SearchViewHolder -> holder.bind(itemListener)
        }
    }

    /**
     * The header holder needs a non-null parent for its inflater, and the !! asserts that.
     */
    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return SearchViewHolder(LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_coupon_search, parent, false)
        )
    }

    override fun getFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return parent!!.getEmptyViewHolder()
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater
                .from(parent!!.context)
                .inflate(R.layout.item_zep_coupon_list, parent, false)
        )
    }

    /**
     * The header row, which turns the calendar and the search field into search requests.
     */
    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(onSearchListener: ItemListener) {
            itemView.findViewById<RelativeLayout>(R.id.calendarRl).setOnClickListener {
                val context = itemView.context
                val bdpi = object : BaseDatePickerDialog.BaseDatePickerInterface {
                    // setQuery with false fills the field without submitting, so the date reaches
                    // the listener once, through the direct call below.
                    override fun onDateSet(date: String) {
                        itemView.findViewById<SearchView>(R.id.couponsSv).setQuery(date, false)
                        onSearchListener.onItemSearch(date)
                    }
                }
                BaseDatePickerDialog(context, bdpi).show()
            }

            val listener = object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(text: String): Boolean {
                    onSearchListener.onItemSearch(text)
                    return true
                }

                // Only clearing the field searches while typing: an empty string goes to the
                // listener, and any other text waits for submit.
                override fun onQueryTextChange(text: String): Boolean {
                    if (text.isEmpty()) {
                        onSearchListener.onItemSearch(text)
                    }
                    return true
                }
            }
            itemView.findViewById<SearchView>(R.id.couponsSv).setOnQueryTextListener(listener)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CouponResponse, onItemClickListener: ItemListener) {

            // The listener is set again on every bind so a recycled view reports the coupon it
            // shows now.
            itemView.setOnClickListener {
                onItemClickListener.onItemClicked(item)
            }


            // dataCupom is read as a date and a time split by a space: the first five characters
            // are the date and the part after the first space is the time.
            val dataCupom = item.dataCupom

            itemView.findViewById<TextView>(R.id.itemCouponCompany)
                    .text = "ZÉP DÁ SORTE"

            itemView.findViewById<TextView>(R.id.itemCouponDate)
                    .text = dataCupom?.subSequence(0, 5)

            itemView.findViewById<TextView>(R.id.itemCouponTime)
                    .text = dataCupom?.split(" ")?.get(1) ?: ""


            val numeroSorte = item.numeroSorte
            if (numeroSorte != null && numeroSorte.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.itemCouponLuckNumber).text = buildLuckNumberString(numeroSorte).fromHtml()
            }

            // Viewed coupons get the asleep icon, a gray frame and gray text. Unviewed ones get
            // the awake icon, a red frame and white text. Both branches set every styled view.
            if (item.visualizado) {
                Glide.with(itemView.context)
                        .load(R.drawable.ic_zep_asleep)
                        .apply(RequestOptions().placeholder(R.drawable.ic_zep_awake))
                        .into(itemView.findViewById<ImageView>(R.id.itemZepCouponIv))
                itemView.findViewById<LinearLayout>(R.id.itemZepCouponLl).background = itemView.resources.getDrawable(R.drawable.bg_rounded_corners_gray_divider)
                itemView.findViewById<TextView>(R.id.itemZepCouponTv).let {
                    it.text = "FRASE\nVISUALIZADA"
                    it.setTextColor(itemView.context.getColorRes(R.color.color_gray_dark))
                }
            } else {
                Glide.with(itemView.context)
                        .load(R.drawable.ic_zep_awake)
                        .into(itemView.findViewById<ImageView>(R.id.itemZepCouponIv))
                itemView.findViewById<LinearLayout>(R.id.itemZepCouponLl).background = itemView.resources.getDrawable(R.drawable.bg_rounded_corners_red_zep)
                itemView.findViewById<TextView>(R.id.itemZepCouponTv).let {
                    it.text = "VEJA SUA\nFRASE"
                    it.setTextColor(itemView.context.getColorRes(R.color.color_white))
                }
            }

            // Only an idTituloPromocao of exactly -1 shows the processing panel with the promotion
            // title. Null or any other value, such as 7, shows the normal coupon body.
            if (item.idTituloPromocao == null || item.idTituloPromocao != -1) {
                itemView.findViewById<LinearLayout>(R.id.itemZepCouponProcessingLl).setVisible(false)
                itemView.findViewById<LinearLayout>(R.id.itemCouponBg).setVisible(true)
            } else {
                itemView.findViewById<TextView>(R.id.itemCouponContemplated).text = itemView.context.getString(R.string.coupon_still_on).fromHtml()

                itemView.findViewById<TextView>(R.id.itemCouponPrizes).text = item.promocao?.titulo

                itemView.findViewById<LinearLayout>(R.id.itemZepCouponProcessingLl).setVisible(true)
                itemView.findViewById<LinearLayout>(R.id.itemCouponBg).setVisible(false)
            }
        }

        // Formats numbers as "XXX.XXX": all of them when the glossary enables it, otherwise only the first.
        private fun buildLuckNumberString(numeros: List<String>?): String {
            // Each number keeps its first six characters after cleanMask, split three and three.
            // For example "123456" gives "123.456", and two numbers give "123.456<br>654.321" once
            // the trailing break is removed.
            var luck = ""

            // The glossary flag is read from the stored app config on every bind, so a config
            // change shows on the next redraw.
            val preferences = PreferencesHelper.getInstance()
            val glossario = preferences.getAppConfig().glossario

            if (glossario?.exibePulo == true) {
                numeros?.forEach {
                    val number = it.cleanMask()

                    luck = "$luck${number?.substring(0, 3)}.${number?.substring(3, 6)}<br>"
                }

                luck = luck.removeSuffix("<br>")
            } else {
                val number = numeros?.firstOrNull()?.cleanMask()
                luck = "${number?.substring(0, 3)}.${number?.substring(3, 6)}"
            }

            // The formatted numbers go into a string resource template, and the caller renders the
            // result as HTML so the <br> breaks take effect.
            return context.getString(R.string.coupon_detail_luck_numbers, luck)
        }
    }

    /**
     * One listener serves both coupon taps and searches. The search text may be empty when the
     * field is cleared.
     */
    interface ItemListener {
        fun onItemClicked(item: CouponResponse)
        fun onItemSearch(text: String?)
    }
}
