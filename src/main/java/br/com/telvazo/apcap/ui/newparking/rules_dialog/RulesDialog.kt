/*
 * A dialog that lists rules for the user to pick. A row click goes from the adapter's listener to
 * the presenter and back to onSelectedItem, which marks the item. After 150 ms it passes the whole
 * list to dialogListener and dismisses. The OK button does the same at once. mConfirmed lets
 * onClickOkay fire at most once per showing.
 */
package br.com.telvazo.apcap.ui.newparking.rules_dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

class RulesDialog(context: Context, val mList: List<RulesResponse>, val dialogListener: DialogListener) : BaseDialog(context), RulesContract.View {

    private var mAdapter: RulesAdapter? = null

    /**
     * This flag is shared by the OK button and the delayed auto-confirm, so whichever runs first
     * wins. It is reset in onStart.
     */
    private var mConfirmed = false

    override fun onStart() {
        super.onStart()
        mConfirmed = false
    }

    /**
     * Lazy, so the presenter is created and attached on the first row click.
     */
    private val mPresenter: RulesContract.Presenter by lazy {
        val presenter = RulesPresenter()
        presenter.attachView(this)
        presenter
    }

    override fun setPresenter() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setup()
    }

    private fun setup() {
        setContentView(R.layout.dialog_rules)

        findViewById<LinearLayout>(R.id.dialogZepHeaderLl).setVisible(Constants.FLAVORS_APCAP)

        setOnclickListener()

        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = RulesAdapter(context, object : RulesAdapter.OnItemClickListener {
            override fun onItemClickListenerClicked(item: RulesResponse) {
                mPresenter.onSelectedItem(item)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).setup(mAdapter!!)
        // This is the same list object the dialog received, so selectItem changes the caller's
        // items directly.
        mAdapter!!.mList = mList
    }

    private fun setOnclickListener() {
        findViewById<ProgressButton>(R.id.chooseRulesOkButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mConfirmed) return
                mConfirmed = true
                // The whole list is passed. The chosen rule is the item whose selected flag is
                // set.
                dialogListener.onClickOkay(mList)
                dismiss()
            }
        })
    }

    override fun onSelectedItem(item: RulesResponse) {

        mAdapter?.selectItem(item)

        // The flag is checked again when the delay ends. If OK was pressed during the 150 ms, or a
        // second click already confirmed, this does nothing.
        Handler().postDelayed({
            if (!mConfirmed) {
                mConfirmed = true
                dialogListener.onClickOkay(mList)
                dismiss()
            }
        }, 150L)
    }

    interface DialogListener {
        fun onClickOkay(rules: List<RulesResponse>)
    }

}
