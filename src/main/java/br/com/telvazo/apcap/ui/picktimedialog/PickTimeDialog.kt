/*
 * Shows a dialog of hour choices from mList, wired to a PickTimePresenter that holds the chosen
 * index and a PickTimeAdapter that draws it. A tap goes from the adapter to the presenter, then
 * back through didSelectItem to redraw the adapter. The OK button asks the presenter, which either
 * calls onSaveClicked to hand the hour value to onClickListener or calls showError when nothing is
 * picked. A Handler ticks a countdown label and closes the dialog by itself.
 */
package br.com.telvazo.apcap.ui.picktimedialog

import android.content.Context
import android.os.Bundle
import android.os.Handler

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import kotlinx.android.synthetic.main.dialog_pick_time.*

class PickTimeDialog(context: Context, val title: String?, val mList: List<Int>, private val onClickListener: OnItemListener) : BaseDialog(context), PickTimeContract.View {

    private var mPresenter: PickTimeContract.Presenter? = null
    private var mAdapter: PickTimeAdapter? = null

    // Ticks queued on this Handler are cleared in onDetachedFromWindow, so none run after the
    // window goes away.
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pick_time)
        setLayoutToMatchWindowSize()
        setupListeners()
        // The presenter is created before the adapter, so taps forwarded through mPresenter?. have
        // a target.
        setPresenter()
        setAdapter()
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        dialog_title.text = title

        timeLeftTV.text = "00:30"

        var secondsPassed = 0

        // Counts down 30 seconds once per second, then closes the dialog
        handler.postDelayed(object : Runnable {
            override fun run() {
                // In this trace, the first tick comes 1 s in and shows 00:30 with secondsPassed at
                // 0. The tick with 30 shows 00:00, and the next tick, 32 s after creation,
                // dismisses the dialog.
                if (secondsPassed <= 30) {
                    setFormattedTime(secondsPassed)
                    handler.postDelayed(this, 1000)
                    secondsPassed++
                } else {
                    dismiss()
                }
            }
        }, 1000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        mPresenter?.detachView()
    }

    private fun setupListeners() {
        chooseTimeCancelButton.setOnClickListener { dismiss() }

        chooseTimeOkButton.setOnClickListener {
            // The button stays in its loading state until showError resets it or onSaveClicked
            // dismisses the dialog.
            chooseTimeOkButton.setLoading(true)
            mPresenter?.onSaveClick()
        }
    }

    override fun didSelectItem(item: Int) {
        mAdapter?.let { it.mSelectedIndex = item }
    }

    override fun onSaveClicked(index: Int) {
        // index is a position in mList, so the listener receives the hour value itself; position 2
        // of [0, 13, 14] gives 14.
        onClickListener.onYesClick(mList[index])
        dismiss()
    }

    override fun setPresenter() {
        mPresenter = PickTimePresenter()
        mPresenter?.attachView(this)
    }

    private fun setAdapter() {
        mAdapter = PickTimeAdapter(context, mList, object : PickTimeAdapter.ItemTimeClick {
            override fun onItemClicked(index: Int) {
                mPresenter?.onItemSelected(index)
            }
        })
        recyclerView.setup(mAdapter!!)
    }

    override fun showError(message: String) {
        chooseTimeOkButton.setLoading(false)
        context.showLongToast(message)
    }

    private fun setFormattedTime(secondsPassed: Int) {
        // Shows the remaining seconds zero-padded, so secondsPassed 25 gives "00:05".
        timeLeftTV.text = String.format("00:%02d", (30 - secondsPassed))
    }

    interface OnItemListener {
        fun onYesClick(selected: Int)
    }
}
