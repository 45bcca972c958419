/*
 * Shows one row per CouponTurnModel, each with an image, a pluralized count label, an optional
 * list of numbers and an optional list of winners. Callers assign mList, and its setter triggers a
 * full rebind. The overridden base-adapter hooks size the list, inflate rows and bind them.
 * ItemViewHolder.bind chooses one of three branches from the coupon code. The branches differ only
 * in the plural resource and the number adapter they use. Image taps inside the nested
 * WinnersAdapter rows are relayed to the OnClickListener passed to this adapter, and the same Draw
 * goes to every WinnersAdapter.
 */
package br.com.telvazo.apcap.ui.couponsdetail

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CouponTurnModel
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_coupon_detail_footer_item.view.*

class CouponDetailFooterAdapter(context: Context,
                                private val onClickListener: OnClickListener,
                                private val mDraw: Draw?)
    : SimpleBaseRecyclerViewAdapter(context) {

    // Only reassigning the property refreshes the rows, because notifyDataSetChanged is called
    // from the setter alone.
    var mList: List<CouponTurnModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // The count comes from mList only, so an empty list yields zero item rows.
    override fun getDisplayableItemsCount(): Int {
        return mList.size
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Only ItemViewHolder instances are filled, and any other holder is left untouched. The
        // position is assumed to be a valid index into mList.
        if (holder is ItemViewHolder) {
            holder.bind(mList[position])
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it while
        // parent still supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_coupon_detail_footer_item, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(coupon: CouponTurnModel) {
            itemView?.let {
                // This container is shown on every bind, whatever branch follows.
                it.itemCouponDetailTurnLl.setVisible(true)

                Glide.with(it.context)
                    .load(coupon.image)
                    .into(it.itemCouponDetailTurnIv)

                // Turn ("giro") coupons use the turn winners label; extra-number coupons list their numbers with ExtraNumberAdapter
                if (coupon.code?.contains("giro") == true) {

                    // The quantity is the winners count, or 1 when winners is null. For example, a
                    // null list selects the singular form, while an empty list passes 0.
                    it.itemCouponDetailTurnWinnersTv.text = it.context.resources.getQuantityString(
                        R.plurals.turn_winners,
                        coupon.winners?.size?: 1
                    )

                    // A new number adapter is created on each bind. When luckNumber is null the
                    // section is hidden, so a recycled row does not keep the previous coupon's
                    // numbers.
                    if (coupon.luckNumber != null) {
                        it.itemCouponDetailTurnNumberLl.setVisible(true)
                        val adapter = LuckNumberAdapter(it.context, coupon.luckNumber)
                        it.itemCouponDetailTurnNumberRv.setup(adapter)
                    } else {
                        it.itemCouponDetailTurnNumberLl.setVisible(false)
                    }

                    if (coupon.winners?.isNotEmpty() == true) {
                        it.itemCouponDetailTurnWinnersLl.setVisible(true)

                        // This is reached only when winners is non-null and not empty, which the
                        // !! below relies on. Winner image taps go to this adapter's listener, and
                        // mDraw is passed along unchanged.
                        val adapter = WinnersAdapter(
                            it.context,
                            coupon.winners!!,
                            object : WinnersAdapter.OnClickListener {
                                override fun onClickImage(url: String?) {
                                    onClickListener.onClickImage(url)
                                }
                            },
                            false,
                            mDraw)
                        it.itemCouponDetailTurnWinnersRv.setup(adapter)
                    } else {
                        it.itemCouponDetailTurnWinnersLl.setVisible(false)
                    }

                } else if (coupon.code?.contains("numeroextra") == true) {
                    // This branch is tested after "giro", so a code containing both substrings
                    // takes the turn branch, and matching is case-sensitive.
                    it.itemCouponDetailTurnWinnersTv.text = it.context.resources.getQuantityString(
                        R.plurals.contemplated,
                        coupon.winners?.size?: 1
                    )

                    if (coupon.luckNumber != null) {
                        it.itemCouponDetailTurnNumberLl.setVisible(true)
                        val adapter = ExtraNumberAdapter(it.context, coupon.luckNumber)
                        it.itemCouponDetailTurnNumberRv.setup(adapter)
                    } else {
                        it.itemCouponDetailTurnNumberLl.setVisible(false)
                    }

                    if (coupon.winners?.isNotEmpty() == true) {
                        it.itemCouponDetailTurnWinnersLl.setVisible(true)

                        val adapter = WinnersAdapter(
                            it.context,
                            coupon.winners!!,
                            object : WinnersAdapter.OnClickListener {
                                override fun onClickImage(url: String?) {
                                    onClickListener.onClickImage(url)
                                }
                            },
                            false,
                            mDraw)
                        it.itemCouponDetailTurnWinnersRv.setup(adapter)
                    } else {
                        it.itemCouponDetailTurnWinnersLl.setVisible(false)
                    }

                } else {
                    // This is the fallback for every other code, including a null code. It uses
                    // the contemplated label with LuckNumberAdapter.
                    it.itemCouponDetailTurnWinnersTv.text = it.context.resources.getQuantityString(
                        R.plurals.contemplated,
                        coupon.winners?.size?: 1
                    )

                    if (coupon.luckNumber != null) {
                        it.itemCouponDetailTurnNumberLl.setVisible(true)
                        val adapter = LuckNumberAdapter(it.context, coupon.luckNumber)
                        it.itemCouponDetailTurnNumberRv.setup(adapter)
                    } else {
                        it.itemCouponDetailTurnNumberLl.setVisible(false)
                    }

                    if (coupon.winners?.isNotEmpty() == true) {
                        it.itemCouponDetailTurnWinnersLl.setVisible(true)

                        val adapter = WinnersAdapter(
                            it.context,
                            coupon.winners!!,
                            object : WinnersAdapter.OnClickListener {
                                override fun onClickImage(url: String?) {
                                    onClickListener.onClickImage(url)
                                }
                            },
                            false,
                            mDraw)
                        it.itemCouponDetailTurnWinnersRv.setup(adapter)
                    } else {
                        // Hiding also covers an empty non-null list, where the label above still
                        // receives quantity 0.
                        it.itemCouponDetailTurnWinnersLl.setVisible(false)
                    }

                }
            }
        }

    }

    // It is implemented by whoever creates this adapter. The url arrives unchanged from
    // WinnersAdapter and may be null.
    interface OnClickListener {
        fun onClickImage(url: String?)
    }

}
