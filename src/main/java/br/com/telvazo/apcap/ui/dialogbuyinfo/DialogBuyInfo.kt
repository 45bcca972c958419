/*
 * Shows the purchase details of one insurance item in a dialog. onCreate sets the layout, shows
 * the header only for one flavor, fills every text view from the item in bindData, and wires the
 * close button to dismiss. The layout must be set before bindData runs, because the synthetic view
 * references need the inflated views.
 */
package br.com.telvazo.apcap.ui.dialogbuyinfo

import android.content.Context
import android.os.Bundle
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.dialog_buy_info.*

class DialogBuyInfo(context: Context,
        val item: InsuranceItemModel) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_info)

        setLayoutToMatchWindowSize()

        // The header row is visible only when Constants.FLAVORS_APCAP is true.
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)

        bindData()

        closeBtn.setOnClickListener {
            dismiss()
        }
    }

    private fun bindData() {
        // Each safe call leaves a null money field as null text, so that view shows blank instead
        // of throwing; for example, a null taxes value gives an empty IOF line.
        priceTv.text = item.value?.formatCurrencyBRL()
        nameTv.text = item.name
        // expire_date fills the format argument of the string resource as it stands, including
        // when it is null.
        validateTv.text = context.getString(R.string.dialog_buy_info_validate, item.expire_date)
        coberturaTv.text = item.capital
        valorLiquidoTv.text = item.liquid_prize?.formatCurrencyBRL()
        iofTv.text = item.taxes?.formatCurrencyBRL()
        totalTv.text = item.total_prize?.formatCurrencyBRL()
    }
}
