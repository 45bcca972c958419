/*
 * Shows a list of coupon responses in a recycler view, with a search header above the rows and an
 * empty footer, by filling the base adapter's header, item and footer hooks. Assigning mList swaps
 * the data and redraws every row. Each coupon row takes its colours from the product colour config
 * chosen by the promotion's colour index, and shows the draw date and time, the formatted luck
 * numbers and the promotion status. The search header and the coupon rows report clicks, typed or
 * submitted queries and picked dates to one ItemListener supplied by the host.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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

import kotlinx.android.synthetic.main.item_coupon_list.view.*
import kotlinx.android.synthetic.main.item_coupon_search.view.*

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.textColor

class CouponsAdapter(
        context: Context,
        private val itemListener: ItemListener)
    : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * Only coupon rows are counted here, read straight from mList.
     */
    override fun getDisplayableItemsCount() = mList.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Chooses the binding by holder type. Coupon rows get the CouponResponse at
        // mList[position], the search header needs only the listener, and any other holder, such
        // as the footer, is left unbound.
        when (holder) {
            is ItemViewHolder -> holder.bind(mList[position], itemListener)
            is SearchViewHolder -> holder.bind(itemListener)
            else -> Unit
        }
    }

    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // A null parent throws NullPointerException instead of returning a holder. Inflating with
        // attachToRoot false lets the recycler view attach the row itself while still applying the
        // parent's layout params.
        return parent?.let {
            LayoutInflater.from(it.context).inflate(R.layout.item_coupon_search
                    , it
                    , false)
                    .let { SearchViewHolder(it) }
        } ?: throw NullPointerException()
    }

    override fun getFooterViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return parent?.let { it.getEmptyViewHolder() } ?: throw NullPointerException()
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return parent?.let {
            LayoutInflater.from(it.context)
                    .inflate(R.layout.item_coupon_list, it, false)
                    .let { ItemViewHolder(it) }
        } ?: throw NullPointerException()
    }

    /**
     * Setting this replaces the whole list and calls notifyDataSetChanged, so every visible row
     * rebinds. No diffing is done.
     */
    var mList: List<CouponResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CouponResponse, onItemClickListener: ItemListener) = with(itemView) {

            // click
            setOnClickListener {
                onItemClickListener.onItemClicked(item)
            }

            // background
            val circleBg = ContextCompat.getDrawable(context, R.drawable.bg_circle)
            val roundedBg = ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_white)
            // mutate gives this drawable its own state, so the stroke change below does not alter
            // other drawables loaded from the same resource.
            val strokeBg = ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_stroke_white)?.mutate()

            //item type colors
            var backgroundTypeColor = context.getColorRes(R.color.colorAccent)
            var textTypeColor = context.getColorRes(R.color.colorAccentSecondary)
            // The promotion colour value is used as an index into the configured colour list, and
            // the defaults are only replaced when that list is non-empty. A missing colour string
            // keeps its default; Color.parseColor throws on a malformed one.
            item.promocao?.cor?.toInt()?.let {
                if (PreferencesHelper.getInstance().getProductConfigs()?.config?.cores.isNullOrEmpty().not()) {
                    // The background entry tints the shapes and the prize text, while
                    // backgroundDark only colours the luck number text.
                    PreferencesHelper.getInstance().getProductConfigs()?.config?.cores?.get(it)?.background?.let { bg -> backgroundTypeColor = Color.parseColor(bg) }
                    PreferencesHelper.getInstance().getProductConfigs()?.config?.cores?.get(it)?.backgroundDark?.let { dark -> textTypeColor = Color.parseColor(dark) }
                }
            }

            // tint backgrounds
            circleBg?.mutate()?.setColorFilter(backgroundTypeColor, PorterDuff.Mode.MULTIPLY)
            // MULTIPLY over the white shapes leaves them in the type colour, because white
            // multiplied by a colour gives that colour.
            roundedBg?.mutate()?.setColorFilter(backgroundTypeColor, PorterDuff.Mode.MULTIPLY)
            (strokeBg as GradientDrawable).setStroke(2, backgroundTypeColor)

            // background
            itemCouponBg.background = strokeBg
            // One circle drawable instance backs both the date badge and the time badge.
            itemCouponDateBg.background = circleBg
            itemBgType.background = roundedBg
            itemCouponTimeBg.background = circleBg

            // company
            itemCouponCompany.text = item.acaoSigla

            // luck number title
            itemCouponLuckNumberTitleTv.text = PreferencesHelper.getInstance().getAppConfig().glossario?.numeroDo

            // see details label
            itemCouponSeeDetailsLabelTv.text = context.getString(R.string.item_coupon_see_details, PreferencesHelper.getInstance().getAppConfig().glossario?.certificado)

            // luck number
            itemCouponLuckNumber.textColor = textTypeColor

            // prize
            itemCouponPrizes.text = item.promocao?.titulo
            itemCouponPrizes.textColor = backgroundTypeColor

            // date and time
            val sorteio = item.sorteio?.firstOrNull().let { if (it != null) it.dataSorteio else item.dataCupom }
            // The first draw's dataSorteio is used when the draw list has an entry; a null or
            // empty list falls back to dataCupom. The first five characters are shown as the date,
            // and the text after the first space is shown as the time. A null value leaves the
            // time empty.
            itemCouponDate.text = sorteio?.subSequence(0, 5)
            itemCouponTime.text = (sorteio?.split(" ")?.get(1) ?: "")

            // luck number
            if (item.numeroSorte.isNullOrEmpty().not()) {
                // The else branch clears the text so a recycled row does not keep the previous
                // coupon's number.
                val luckNumberString = buildLuckNumberString(item.numeroSorte)
                itemCouponLuckNumber.text = luckNumberString.fromHtml()
            } else {
                itemCouponLuckNumber.text = ""
            }

            // promotion status
            if (item.promocao?.finalizada == true) {
                // Both status texts and their icons are resource strings parsed as HTML.
                itemCouponContemplatedIconTv.text = context.getString(R.string.coupon_finished_icon).fromHtml()
                itemCouponContemplated.text = context.getString(R.string.coupon_finished).fromHtml()
            } else {
                itemCouponContemplatedIconTv.text = context.getString(R.string.coupon_still_on_icon).fromHtml()
                itemCouponContemplated.text = context.getString(R.string.coupon_still_on).fromHtml()
            }

            // The medal shows when any draw entry has contemplado set to true. A null draw list
            // hides it.
            coupon_medal_iv.setVisible(item.sorteio?.any { it?.contemplado == true } ?: false)

            // Both branches set visibility and padding explicitly, because recycled holders keep
            // whatever state the last bind left.
            if (item.idTituloPromocao == -1) {
                timeLinearLayout.visibility = View.GONE
                luckNumberLinearLayout.visibility = View.GONE
                linear_padding.apply { bottomPadding = 0 }
            } else {
                timeLinearLayout.visibility = View.VISIBLE
                luckNumberLinearLayout.visibility = View.VISIBLE

                val dpValue = 8
                val d = context.resources.displayMetrics.density // screen density
                // Converts 8 dp to pixels. For example, a density of 2.0 gives 16 px of bottom
                // padding.
                val margin = (dpValue * d).toInt()

                linear_padding.apply { bottomPadding = margin }
            }
        }


        /**
         * Each number is cleaned and shown as its first three characters, a dot, then the next
         * three, so "123456" becomes "123.456". When exibePulo is true, every number is formatted
         * and the results are joined with <br>. Otherwise only the first number is used. The
         * result is placed in the coupon_detail_luck_numbers string, and the caller parses it as
         * HTML.
         */
        private fun buildLuckNumberString(numeros: List<String?>?): String {
            var formatedNumbersString = ""

            // check if can have compound luck number
            if (PreferencesHelper.getInstance().getAppConfig().glossario?.exibePulo == true) {
                numeros?.forEach {
                    it?.cleanMask().apply {
                        formatedNumbersString += "${this?.substring(0, 3)}.${this?.substring(3, 6)}<br>"
                    }
                }
                // Each number appends its own <br>, so the trailing one is removed to avoid an
                // empty last line.
                formatedNumbersString = formatedNumbersString.removeSuffix("<br>")
            } else {
                numeros?.firstOrNull()?.cleanMask().apply {
                    formatedNumbersString = "${this?.substring(0, 3)}.${this?.substring(3, 6)}"
                }
            }

            return context.getString(R.string.coupon_detail_luck_numbers, formatedNumbersString)
        }
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(onSearchListener: ItemListener) = with(itemView) {

            calendarRl.setOnClickListener {

                val bdpi = object : BaseDatePickerDialog.BaseDatePickerInterface {
                    override fun onDateSet(date: String) {
                        // Passing false fills the field without submitting, so onQueryTextSubmit
                        // does not fire as well. The date is reported once, directly on the next
                        // line.
                        couponsSv.setQuery(date, false)
                        onSearchListener.onItemSearch(date)
                    }

                }

                BaseDatePickerDialog(context, bdpi).show()
            }

            val listener = object: SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(text: String): Boolean {
                    onSearchListener.onItemSearch(text)
                    return true
                }

                // Only an empty query is reported, so clearing the field resets the search while
                // partial typing triggers nothing. Full searches come from onQueryTextSubmit.
                // Returning true marks the event as handled.
                override fun onQueryTextChange(text: String): Boolean {
                    if (text.isEmpty()) {
                        onSearchListener.onItemSearch(text)
                    }

                    return true
                }
            }

            // Each bind installs a new listener, replacing the one from the previous bind.
            couponsSv.setOnQueryTextListener(listener)
        }
    }

    /**
     * The host implements both callbacks. onItemSearch receives submitted text, a picked date, or
     * an empty string when the field is cleared.
     */
    interface ItemListener {
        fun onItemClicked(item: CouponResponse)
        fun onItemSearch(text: String?)
    }
}
