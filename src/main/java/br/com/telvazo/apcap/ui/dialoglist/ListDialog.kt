/*
 * Shows a list of title/text rows in a dialog with cancel and confirm buttons. Confirm only
 * notifies the OnItemListener and does not close the dialog. The caller drives the confirm
 * button's loading state through displayLoading, and passing false also dismisses the dialog.
 */
package br.com.telvazo.apcap.ui.dialoglist

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

class ListDialog(context: Context, private val mList: List<ListItemModel>, private val mInterface: OnItemListener) :
        BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupLayout, since its findViewById calls look up views in this layout.
        setContentView(R.layout.dialog_list)

        setupLayout()
        setLayoutToMatchWindowSize()
    }

    /**
     * A false value both clears the button's loading state and dismisses, so loading cannot end
     * with the dialog still open.
     */
    fun displayLoading(loading: Boolean) {
        findViewById<ProgressButton>(R.id.dialogListConfirmBtn)
                .setLoading(loading)

        if (!loading) {
            dismiss()
        }
    }

    private fun setupLayout() {
        findViewById<LinearLayout>(R.id.dialogZepHeaderLl)
                .setVisible(Constants.FLAVORS_APCAP)

        with(findViewById<RecyclerView>(R.id.dialogListRv)) {
            isNestedScrollingEnabled = false
            setup(TextAdapter(this@ListDialog.context, mList))
        }

        findViewById<ProgressButton>(R.id.dialogListCancelBtn).setOnClickListener { dismiss() }
        // Confirm leaves the dialog open; it closes through cancel or through
        // displayLoading(false).
        findViewById<ProgressButton>(R.id.dialogListConfirmBtn).setOnClickListener { mInterface.onConfirmClick() }
    }

    interface OnItemListener {

        fun onConfirmClick()
    }
}
