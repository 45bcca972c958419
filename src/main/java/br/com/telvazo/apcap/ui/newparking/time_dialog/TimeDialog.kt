/*
 * Shows a dialog that cannot be cancelled, listing the time options (tempoPermanencia) of the
 * first selected RulesResponse. A row tap goes through the presenter to onSelectedItem. That
 * method marks the row in the adapter and, after a short delay, passes the rules list to the
 * listener and dismisses. The OK button does the same at once. The choice is stored only as the
 * selected flag on the shared TimeResponse objects, so the listener reads it through the rules
 * list.
 */
package br.com.telvazo.apcap.ui.newparking.time_dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import kotlinx.android.synthetic.main.dialog_time.*

class TimeDialog(context: Context, val mList: List<RulesResponse>, val dialogListener: DialogListener)
    : BaseDialog(context), TimeContract.View {

    override fun setPresenter() {}

    // Created on first use, which is the first row tap, and attached to this dialog at that point.
    private val mPresenter: TimeContract.Presenter by lazy {
        TimePresenter().apply { attachView(this@TimeDialog) }
    }

    // Assigned in setupAdapter during onCreate.
    private lateinit var mAdapter: TimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        setContentView(R.layout.dialog_time)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)

        // A transparent window lets the rounded corners of the layout background show.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        background_linearLayout.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
        setOnclickListener()
        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = TimeAdapter(context, object : TimeAdapter.OnItemClickListener {
            override fun onItemClickListenerClicked(item: TimeResponse) {
                mPresenter.onSelectedItem(item)
            }
        })
        recyclerView.setup(mAdapter)
        val response = mList.firstOrNull { it.selected }
        // If no rule is selected or its tempoPermanencia is null, the list stays empty.
        response?.tempoPermanencia?.let { mAdapter.mList = it }
    }

    private fun setOnclickListener() {
        chooseTimeOkButton.setOnClickListener {
            // The list is passed as is; any choice is carried only in the selected flags.
            dialogListener.onClickOkay(mList)
            dismiss()
        }
    }

    override fun onSelectedItem(item: TimeResponse) {
        mAdapter.selectItem(item)
        // The 150 ms delay gives the check mark time to redraw before the dialog closes.
        Handler().postDelayed({
            dialogListener.onClickOkay(mList)
            dismiss()
        }, 150)
    }

    interface DialogListener {
        fun onClickOkay(rules: List<RulesResponse>)
    }
}
