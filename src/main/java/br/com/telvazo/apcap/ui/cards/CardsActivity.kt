/*
 * Shows the user's saved credit cards and passes every tap, long press, refresh and back press to
 * a lazily built presenter, which answers through the display methods. The launching screen, read
 * from an intent extra, decides whether the adapter runs in account mode and whether a selected
 * card is returned as a result. The add-card screen is opened for a result, and the list reloads
 * only when it reports success. onCreate must set the content view before the adapter is first
 * used, because building the adapter binds it to the RecyclerView.
 */
package br.com.telvazo.apcap.ui.cards

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.addcard.createAddCardActivityIntent
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.str
import kotlinx.android.synthetic.main.activity_cards.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals.createIntent
import android.content.Context

class CardsActivity : ExpirationBaseActivity(), CardsContract.View {

    /**
     * Matched in onActivityResult to tell the add-card result apart from other results.
     */
    val REQUEST_ADD_CARD = 500 // Activity Request code

    /**
     * Built on first access, normally from displayItems, so cardsRv already exists from
     * setContentView.
     */
    private val mAdapter by lazy {
        CardsAdapter(
            this,
            mPreviousActivity == PreviousActivity.ACCOUNT,
            object : CardsAdapter.OnItemClickListener {
                override fun onItemClicked(item: CreditCardResponse) {
                    mPresenter.onItemSelected(item)
                }

                override fun onAddItemClicked() {
                    mPresenter.onAddItemClicked()
                }

                override fun onItemLongClicked(item: CreditCardResponse) {
                    alert {
                        // The confirmation text includes the last four digits of the card number,
                        // so the user can tell which card will be deleted.
                        message = getString(R.string.cards_delete_card, item.numeroCartao?.takeLast(4))
                        positiveButton(android.R.string.ok) { mPresenter.deleteCreditCard(item) }
                        negativeButton(android.R.string.cancel) { }
                    }.show()
                }
            }
        ).apply {
            cardsRv.setup(this)
            cardsRv.isNestedScrollingEnabled = false
        }
    }

    /**
     * First created by the loadData call in onCreate, which also attaches this view.
     */
    private val mPresenter: CardsContract.Presenter by lazy {
        CardsPresenter().apply {
            attachView(this@CardsActivity)
        }
    }

    private val mPreviousActivity: PreviousActivity by lazy {
        // The cast needs the extra to be present, so the activity must be started with
        // createCardsActivityIntent.
        intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FROM_ACTIVITY") as PreviousActivity
    }

    override fun setPresenter() {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards)
        setToolbar(str(R.string.my_cards_title), true)
        setListeners()
        mPresenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * super is not called, so the presenter decides how and when the screen closes.
     */
    override fun onBackPressed() {
        mPresenter.onBackPressed()
    }

    private fun setListeners() {
        cardsSwipeRefresh.setOnRefreshListener {
            mPresenter.loadData()
        }

        my_cards_add_card_button.setOnClickListener { openAddCard() }
    }

    override fun displayLoading(loading: Boolean) {
        cardsSwipeRefresh.isRefreshing = loading
    }

    override fun displayError(msg: String?) {
        Toast.makeText(this, msg ?: str(R.string.network_error_unknown), Toast.LENGTH_LONG).show()
    }

    override fun displayListError() {
        // LENGTH_INDEFINITE keeps the retry action on screen until the user taps it or the
        // snackbar is dismissed.
        Snackbar.make(cardsRv, R.string.placeholder_error_label, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.placeholder_error_button_label) {
                mPresenter.loadData()
            }.show()
    }

    override fun displayItems(items: List<CreditCardResponse>) {
        mAdapter.mList = items
    }

    override fun didCheckItem(item: CreditCardResponse) {
        // From the account screen, checking a card leaves the user on the list; from other
        // screens, it triggers the presenter's back handling.
        if (mPreviousActivity != PreviousActivity.ACCOUNT) mPresenter.onBackPressed()
    }

    override fun openAddCard() {
        startActivityForResult(createAddCardActivityIntent(), REQUEST_ADD_CARD)
    }

    override fun displaySuccessCardDeleted() {
        showLongToast(getString(R.string.payment_card_deleted))
    }

    override fun finishForResult(item: CreditCardResponse?) {
        when (mPreviousActivity) {
            // Only the payment summary screens get the card back. A null item finishes without
            // setting a result, so the caller sees RESULT_CANCELED.
            PreviousActivity.RESUMEPAYMENT, PreviousActivity.RESUMECOMPLETE -> {
                item?.let {
                    val data = Intent()
                    data.putExtra("br.com.ideamaker.apcapsp.EXTRA_CARD", it)
                    setResult(RESULT_OK, data)
                }
                finish()
            }
            else -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_CARD) mPresenter.loadData()
    }

}

fun Context.createCardsActivityIntent(fromActivity: PreviousActivity): Intent =
    createIntent(this, CardsActivity::class.java, arrayOf("br.com.ideamaker.apcapsp.EXTRA_FROM_ACTIVITY" to fromActivity))
