/*
 * Dialog that lists the given alarm entries as switches and saves them when the save button is
 * pressed. On creation it sets the layout, shows a header depending on a build constant, wires the
 * button, and hands mItems to the adapter, which edits those entries in place. Saving turns each
 * entry into an AlarmRequest and passes the list to the presenter, which reports back through the
 * display methods; both success and an update error close the dialog. Detaching from the window
 * detaches the presenter, disposing of its pending calls.
 */
package br.com.telvazo.apcap.ui.alarm

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.remote.models.request.createAlarms
import br.com.telvazo.apcap.data.remote.models.response.AlarmResponse
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast

class ZonaAzulAlarmDialog(context: Context,
                          private val mItems: List<AlarmResponse>)
    : BaseDialog(context), ZonaAzulAlarmContract.View {



    /**
     * Created on first use, either a save click or the detach, and attached to this dialog
     * immediately.
     */
    private val mPresenter: ZonaAzulAlarmContract.Presenter by lazy {
        ZonaAzulAlarmPresenter().apply {
            attachView(this@ZonaAzulAlarmDialog)
        }
    }

    /**
     * Assigned in setRecyclerView during onCreate; loadAlarmRequest reads it on save.
     */
    private lateinit var mAdapter: ZonaAzulAlarmAdater

    override fun displayError(msg: String?) {
        showLongToast(context, msg ?: context.getString(R.string.placeholder_error_label))
    }

    override fun displayUpdateError(msg: String?) {
        showLongToast(context, msg ?: context.getString(R.string.placeholder_error_label))
        // Unlike displayError, an update failure also closes the dialog.
        dismiss()
    }

    override fun displayLoading(loading: Boolean) {
        findViewById<ProgressButton>(R.id.save_alarm_btn).setLoading(loading)
    }

    override fun setPresenter() {
    }

    override fun displayUpdateMessage(msg: Any) {
        dismiss()
        showLongToast(context, msg.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zona_azul_alarm)
        // Must follow setContentView because setup looks up views in that layout.
        setup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter.detachView()
    }

    private fun setup(){
        findViewById<LinearLayout>(R.id.dialogZepHeaderLl).setVisible(Constants.FLAVORS_APCAP)
        setListeners()
        setPresenter()
        setRecyclerView()
    }

    private fun setListeners(){
        findViewById<ProgressButton>(R.id.save_alarm_btn).setOnClickListener {
            mPresenter.updateData(loadAlarmRequest())
        }
    }

    /**
     * Builds one request per adapter entry, in list order, from its codigo and its ativo parsed to
     * Int: "1" gives 1 and "0" gives 0, a null ativo gives null, and a non-numeric string throws
     * NumberFormatException.
     */
    private fun loadAlarmRequest() = ArrayList<AlarmRequest>()
            .apply {
                mAdapter.mList.forEach {
                    add(
                            AlarmRequest(
                                    it.codigo,
                                    it.ativo?.toInt()
                            )
                    )
                }
            }

    private fun setRecyclerView(){
        mAdapter = ZonaAzulAlarmAdater(context).apply {
            // The adapter shares the mItems list, so switch changes alter the caller's entries
            // directly.
            mList = mItems
        }
        findViewById<RecyclerView>(R.id.alarm_rv).setup(mAdapter)
    }

    override fun createAlarms(items: List<AlarmRequest>) {
        items.createAlarms(context)
    }
}
