/*
 * Shows a filter picker with four fixed ExtractFilter choices through FilterAdapter. A picked row
 * goes to the caller's OnClickListener and then closes the dialog. Tapping dismissView closes it
 * with no choice.
 */
package br.com.telvazo.apcap.ui.dialogfilter

import android.content.Context
import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.dialog_filter.*

class FilterDialog(context: Context,
        private val itemListener: FilterDialog.OnClickListener) : BaseDialog(context) {

    interface OnClickListener {
        fun onItemClick(extractFilter: ExtractFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_filter)
        setupLayout()
        setLayoutToMatchWindowSize()
    }

    private fun setupLayout() {
        // The order of this list sets the row order, with NONE last.
        val adapter = FilterAdapter(context, listOf(
                ExtractFilter.WEEK, ExtractFilter.MONTH, ExtractFilter.YEAR, ExtractFilter.NONE),
                object : FilterAdapter.ItemClickListener {
                    override fun onItemClick(extractFilter: ExtractFilter) {
                        // The caller is told before the dismiss call.
                        itemListener.onItemClick(extractFilter)
                        dismiss()
                    }
                })

        dialogFilterRv.setup(adapter)

        dismissView.setOnClickListener { dismiss() }
    }
}
