/*
 * Shows a single summary card for a parking purchase: the user's first name, the CAD balance, the
 * vehicle, the chosen rule and product, and the total. Assigning mZonaAzulBalance or mRules
 * redraws the card through notifyDataSetChanged, and each bind re-reads those fields, so callers
 * update the card by assigning them. Clicks go back to the host through OnAction, and binding
 * stores the chosen product's CAD count in mTotal.
 */
package br.com.telvazo.apcap.ui.resume.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.fromHtml
import kotlinx.android.synthetic.main.item_resume_bluezone.view.*

class ResumeBlueZoneAdapter(
    context: Context,
    var mVehicle: VehicleResponse,
    private var mPrice: Float,
    private var mAction: OnAction)
  : SimpleBaseRecyclerViewAdapter(context) {

  // Callbacks to the host; the rule and product callbacks receive mRules as it is at the moment of
  // the click.
  interface OnAction {
    fun onAddCadClick()
    fun onProductClick(rules: List<RulesResponse>)
    fun onRuleClick(rules: List<RulesResponse>)
  }

  // Balance shown on the card; a null balance, or one without a CAD count, is displayed as 0.
  var mZonaAzulBalance: CadsResponse? = null
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  // Rules offered to the user; the first entry whose selected flag is set drives the rule, product
  // and total texts.
  var mRules: List<RulesResponse> = listOf()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  // Written only during bind: the selected product's CAD count, or null when a rule is selected
  // but none of its products is.
  var mTotal: Int? = null

  // Always one card, however many rules mRules holds.
  override fun getDisplayableItemsCount(): Int {
    return 1
  }

  override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
    return ItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_resume_bluezone, parent, false))
  }

  override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
    when (holder) {
      is ResumeBlueZoneAdapter.ItemViewHolder -> holder.bind(mZonaAzulBalance, mVehicle, mAction)
    }
  }

  inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(balance: CadsResponse?, item: VehicleResponse, action: OnAction) {
      with (itemView) {
        // User
        val username = PreferencesHelper.getInstance().prefUserName.split(" ")[0]
        // Only the first space-separated word of the stored name is used, so "Maria Silva" shows
        // as "Maria"; the formatted text is then parsed as HTML.
        itemResumeBlueZoneNameTv.text =
            context.getString(R.string.item_resume_bluezone_your_total, username).fromHtml()

        // Balance
        itemResumeBlueZoneCadsTv.text = context.getString(R.string.item_resume_bluezone_cad,
            balance?.cads?.cad?.toString() ?: "0")

        // Vehicle
        itemResumeBlueZonePlateTv.text = item.carPlate()
        itemResumeBlueZoneModelTv.text = item.vehicleModel()
        itemResumeBlueZoneVehicleTv.text = item.vehicle()

        // Actions
        itemResumeBlueZoneAddCadLl.setOnClickListener {
          action.onAddCadClick()
        }
        itemResumeBlueZoneRuleLl.setOnClickListener {
          // mRules is read when the click happens, not when the listener is set, so later
          // assignments are passed along.
          action.onRuleClick(mRules)
        }
        itemResumeBlueZoneProductLl.setOnClickListener {
          action.onProductClick(mRules)
        }

        // Rule
        val selectedRule = mRules.firstOrNull { it.selected }
        // When no rule is selected this whole block is skipped, so the rule, product and total
        // views and mTotal keep what they held before.
        selectedRule?.let {
          itemResumeBlueZoneRuleTv.text = selectedRule.descricao

          // Product
          val selectedProduct = selectedRule.tempoPermanencia.firstOrNull { it.selected }
          selectedProduct?.let {
            // For example, a selected product of 2 CADs sets mTotal to 2 and shows the total as
            // the CAD string filled with "2".
            mTotal = selectedProduct.cads
            itemResumeBlueZoneProductTv.text = "${selectedProduct.cads} CAD = ${selectedProduct.descricao}"

            // Total
            itemResumeBlueZoneTotalTv.text =
                context.getString(R.string.item_resume_bluezone_cad, mTotal.toString())

          } ?: run {
            // A selected rule without a selected product resets mTotal to null and shows a total
            // of 0.
            mTotal = null
            itemResumeBlueZoneProductTv.text = ""
            itemResumeBlueZoneTotalTv.text = context.getString(R.string.item_resume_bluezone_cad, "0")
          }
        }
      }
    }
  }
}
