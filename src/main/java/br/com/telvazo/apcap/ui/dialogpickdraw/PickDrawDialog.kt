/*
 * Runs a two-step picker inside a dialog: the user first chooses a luck number, then a draw. Both
 * steps share one title and one RecyclerView, and each step gets a new PickDrawAdapter. The chosen
 * values are kept in mLuckNumberIndex and mDrawIndex while the user moves between steps. The
 * buttons move forward and back, skip any step whose list has one item, and pass both values to
 * onFinish.
 */
package br.com.telvazo.apcap.ui.dialogpickdraw

import android.content.Context
import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.StringIndexModel
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.dialog_pick_draw.*

class PickDrawDialog(
        context: Context,
        private val mLuckItems: List<StringIndexModel>,
        private val mDrawItems: List<StringIndexModel>,
        private val onClickListener: OnClickListener
) : BaseDialog(context) {

    // Receives the chosen values. For a one-item list this is that item's index field; otherwise
    // it is whatever the adapter passes to its click listener.
    interface OnClickListener {
        fun onFinish(luckNumberIndex: Int, drawIndex: Int)
    }

    // True while the luck-number step is shown. Both button handlers read it to decide whether to
    // move, go back, dismiss or finish.
    private var mPickingLuckNumber = true
    private lateinit var mAdapter: PickDrawAdapter
    // Stays null until something is chosen. Both values must be non-null for the positive button
    // to finish.
    private var mLuckNumberIndex : Int? = null
    private var mDrawIndex : Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pick_draw)
        setup()
        setupListeners()
    }

    private fun setup() {
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        // A single option is picked automatically
        if(mLuckItems.size == 1) mLuckNumberIndex = mLuckItems.first().index
        if(mDrawItems.size == 1) mDrawIndex = mDrawItems.first().index
        // Opens on the draw step when the luck number is already filled in, for example when the
        // luck list has exactly one item.
        setupView(mLuckNumberIndex == null)
    }

    private fun setupView(pickingLuckNumber: Boolean) {
        mPickingLuckNumber = pickingLuckNumber
        if(mPickingLuckNumber) {
            dialogPickDrawTitleTv.text = context.getString(R.string.pick_draw_title_lucky_number)
            setupLuckNumberRecyclerView()
        } else {
            dialogPickDrawTitleTv.text = context.getString(R.string.pick_draw_title_draw)
            setupDrawRecyclerView()
        }
    }

    private fun setupLuckNumberRecyclerView() {
        val listener = object : PickDrawAdapter.OnClickListener {
            override fun onItemClicked(index: Int) {
                mLuckNumberIndex = index
            }
        }
        mAdapter = PickDrawAdapter(context, mLuckItems, listener)
        // Restores the earlier choice, so moving back and forth between steps keeps the same item
        // highlighted.
        mAdapter.mSelected = mLuckNumberIndex
        dialogPickDrawRecyclerView.setup(mAdapter)
    }

    private fun setupDrawRecyclerView() {
        val listener = object : PickDrawAdapter.OnClickListener {
            override fun onItemClicked(index: Int) {
                mDrawIndex = index
            }
        }
        mAdapter = PickDrawAdapter(context, mDrawItems, listener)
        mAdapter.mSelected = mDrawIndex
        dialogPickDrawRecyclerView.setup(mAdapter)
    }

    private fun setupListeners() {
        dialogPickDrawNegativeBtn.setOnClickListener {
            // Goes back to the luck step only from the draw step, and only if the luck step was
            // not skipped. Otherwise the dialog closes.
            if(!mPickingLuckNumber && !(mLuckItems.size == 1)) setupView(true)
            else dismiss()
        }
        dialogPickDrawPositiveBtn.setOnClickListener {
            // With one draw item, the draw step is skipped and this press finishes at once with
            // the auto-picked draw index.
            if(mPickingLuckNumber && !(mDrawItems.size == 1)) setupView(false)
            else {
                // An empty list leaves its value null, so the press only shows a toast and the
                // dialog stays open.
                if(mLuckNumberIndex != null) {
                    if(mDrawIndex != null) {
                        onClickListener.onFinish(mLuckNumberIndex!!, mDrawIndex!!)
                        dismiss()
                    } else Toast.makeText(context, "Escolha um sorteio", Toast.LENGTH_LONG).show()
                } else Toast.makeText(context, "Escolha um número da sorte", Toast.LENGTH_LONG).show()
            }
        }
    }
}
