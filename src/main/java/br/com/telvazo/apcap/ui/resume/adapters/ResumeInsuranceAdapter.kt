/*
 * Shows one summary row with the combined value of a list of insurance items. Inside that row is a
 * horizontal list that snaps one card at a time and shows each item's name, quantity, value,
 * expiry and colour. The outer adapter owns the list, and binding its single row builds a fresh
 * inner adapter and hands it the list, whose setter triggers the inner refresh. total and items
 * expose the same list to callers.
 */
package br.com.telvazo.apcap.ui.resume.adapters

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.getTotal
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.item_resume_insurance.view.*
import kotlinx.android.synthetic.main.item_resume_insurance_item.view.*

class ResumeInsuranceAdapter(context: Context, private var mItems:List<InsuranceItemModel>, private val mAction:OnAction): SimpleBaseRecyclerViewAdapter(context){
    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if(holder is ItemViewHolder){
            holder.bind()
        }
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_insurance, parent, false))
    }

    // One summary row; the individual items live in the nested list.
    override fun getDisplayableItemsCount(): Int {
        return 1
    }

    val total:Float
        get() { return mItems.getTotal() }

    val items:List<InsuranceItemModel>
        get() { return mItems }

    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        private lateinit var mAdapter:ResumeInsuranceItemAdapter

        fun bind(){
            itemView.itemResumeInsuranceTotalTv.text = formatCurrencyBRL(mItems.getTotal())
            // setupRecyclerView must run first because it initialises the lateinit mAdapter, and
            // setting mList before that throws UninitializedPropertyAccessException. Each bind
            // therefore creates a new inner adapter before handing it the list.
            setupRecyclerView(itemView.itemResumeInsuranceRv)
            mAdapter.mList = mItems
        }

        fun setupRecyclerView(recyclerView:RecyclerView){
            mAdapter = ResumeInsuranceItemAdapter(context)
            val mLinearLayoutManager = LinearLayoutManager(context)
            mLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

            val mSnapHelper = PagerSnapHelper()
            mSnapHelper.attachToRecyclerView(recyclerView)

            recyclerView.setup(mAdapter, mLinearLayoutManager)
        }

        inner class ResumeInsuranceItemAdapter(context: Context):SimpleBaseRecyclerViewAdapter(context){
            /**
             * Assigning a new list refreshes the whole nested view. Both the item count and
             * binding read this list, so it is the single source for the cards.
             */
            var mList:List<InsuranceItemModel> = listOf()
                set(value) {
                    field = value
                    notifyDataSetChanged()
                }

            override fun getDisplayableItemsCount(): Int {
                return mList.size
            }

            override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
                // This ItemViewHolder resolves to the holder declared inside this nested adapter,
                // not the outer one, so card rows are bound here.
                if(holder is ItemViewHolder){
                    holder.bind(mList[position])
                }
            }

            override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
                return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_insurance_item, parent, false))
            }

            inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
                fun bind(item: InsuranceItemModel){
                    // Color.parseColor throws IllegalArgumentException if item.color is not a
                    // recognised colour string such as #RRGGBB.
                    val color = Color.parseColor(item.color)
                    itemView.itemResumeInsuranceItemContainerCv.setCardBackgroundColor(color)

                    itemView.itemResumeInsuranceItemExpireTv.text = itemView.context.getString(R.string.insurance_expire, item.expire_date)
                    // A null value leaves the text null, so the field shows empty rather than a
                    // formatted zero.
                    itemView.itemResumeInsuranceItemValueTv.text = item.value?.let { it1 -> formatCurrencyBRL(it1) }
                    itemView.itemResumeInsuranceItemNameTv.text = item.name
                    itemView.itemResumeInsuranceItemQuantityTv.text = item.quantity.toString()
                }

            }

        }
    }

    // Callback type taken by the outer adapter's constructor for the terms action.
    interface OnAction{
        fun onTermsClick()
    }
}
