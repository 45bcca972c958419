/*
 * Shows a wallet statement list that the user filters by period and by movement type. The period
 * spinner and pull-to-refresh both ask the presenter for items over the selected period. The
 * presenter's displayItems callback caches the full list, and the three type buttons only
 * re-filter that cache locally. Loading state drives the refresh indicator and hides the list
 * meanwhile.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.utils.extensions.notImplementedFeature
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.activity_wallet_extract.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.textColor

class WalletExtractActivity : BaseActivity(), WalletExtractContract.View, AdapterView.OnItemSelectedListener {
    /**
     * Built and attached to this view on first use, which is the first loadExtractItems call.
     */
    private val presenter: WalletExtractContract.Presenter by lazy { WalletExtractPresenter().apply { attachView(this@WalletExtractActivity) } }
    /**
     * Created when onViewCreated hands it to the RecyclerView; filterByType replaces its mList on
     * every filter change.
     */
    private val adapter: WalletExtractItemAdapter by lazy {
        WalletExtractItemAdapter(this, object : WalletExtractItemAdapter.ItemListener {
            override fun onItemClicked(item: WalletExtractItemResponse) {
                notImplementedFeature("Click extract item")
            }
        })
    }

    /**
     * Unfiltered items from the last displayItems call, kept so changing the type filter needs no
     * reload.
     */
    private var extractItems : List<WalletExtractItemResponse> = listOf()

    /**
     * Indexed by the dates spinner position, so the spinner's string array must list periods in
     * this same order; position 1 sends "10".
     */
    private val possiblePeriods = listOf("5", "10", "15", "30")
    /**
     * Substrings matched against each item's tipo; the empty string matches every tipo, so index 2
     * shows all items.
     */
    private val possibleTypes = listOf("entrada", "saida", "")
    private var currentPeriodIndex = 0
    /**
     * Starts on the show-all option.
     */
    private var currentTypeIndex = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_extract)

        setToolbar("", true)

        onViewCreated()
        setListeners()
    }

    private fun onViewCreated() {
        walletExtractRv.setup(adapter)

        // Override color filter for toolbar navigation icon
        walletExtractTb.findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)

        // Created with an empty list, then given the string array through its items setter, which
        // is the list the adapter actually reads.
        walletExtractDatesSpinner.adapter = WalletExtractDatesAdapter(this, R.layout.layout_wallet_extract_spinner_item, emptyList())
        (walletExtractDatesSpinner.adapter as WalletExtractDatesAdapter).items = resources.getStringArray(R.array.wallet_extract_date_filter).toList()

        // Paints the initial button state and filters the still empty cache.
        updateSetByTypeViews()
    }

    private fun setListeners() {
        walletExtractSrl.setOnRefreshListener {
            loadExtractItems()
        }

        walletExtractInputFilterTv.setOnClickListener {
            currentTypeIndex = 0

            updateSetByTypeViews()
        }

        walletExtractOutputFilterTv.setOnClickListener {
            currentTypeIndex = 1

            updateSetByTypeViews()
        }

        walletExtractAnyFilterTv.setOnClickListener {
            currentTypeIndex = 2

            updateSetByTypeViews()
        }

        // Apart from pull-to-refresh, spinner selection callbacks are the only callers of
        // loadExtractItems here, so they also perform the first load.
        walletExtractDatesSpinner.onItemSelectedListener = this
    }

    private fun loadExtractItems() {
        presenter.loadExtractItems(possiblePeriods[currentPeriodIndex])
    }

    private fun updateSetByTypeViews() {
        // For each button, the selected type gets white text and a filled background, and the
        // others get accent text and an outlined background.
        walletExtractInputFilterTv.textColor = ContextCompat.getColor(this, if (possibleTypes[currentTypeIndex] == "entrada") R.color.color_white else R.color.colorAccent)
        walletExtractOutputFilterTv.textColor = ContextCompat.getColor(this, if (possibleTypes[currentTypeIndex] == "saida") R.color.color_white else R.color.colorAccent)
        walletExtractAnyFilterTv.textColor = ContextCompat.getColor(this, if (possibleTypes[currentTypeIndex] == "") R.color.color_white else R.color.colorAccent)

        walletExtractInputFilterTv.background = ContextCompat.getDrawable(this, if (possibleTypes[currentTypeIndex] == "entrada") R.drawable.bg_rounded_left_full_accent else R.drawable.bg_rounded_left_full_stroke_accent)
        walletExtractOutputFilterTv.background = ContextCompat.getDrawable(this, if (possibleTypes[currentTypeIndex] == "saida") R.color.colorAccent else R.drawable.bg_stroke_accent)
        walletExtractAnyFilterTv.background = ContextCompat.getDrawable(this, if (possibleTypes[currentTypeIndex] == "") R.drawable.bg_rounded_right_full_accent else R.drawable.bg_rounded_right_full_stroke_accent)

        // Re-filters the cached items so the list follows the new type at once.
        filterByType()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The spinner position is used directly as the index into possiblePeriods.
        currentPeriodIndex = pos

        loadExtractItems()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun setPresenter() {
        /* no-op */
    }

    /**
     * Called by the presenter with a fresh result; replaces the cache and applies the current type
     * filter.
     */
    override fun displayItems(items: List<WalletExtractItemResponse>) {
        extractItems = items

        filterByType()
    }

    private fun filterByType() {
        // With type "saida", an item whose tipo is "saida" passes and one with "entrada" is
        // dropped; with "" every item passes.
        adapter.mList = extractItems.filter { it.tipo.contains(possibleTypes[currentTypeIndex]) }
    }

    override fun displayError(message: String?) {
        // Falls back to a generic message when the presenter passes null.
        Toast.makeText(this, message ?: getString(R.string.unknown_error), Toast.LENGTH_LONG).show()
    }

    override fun displayLoading(loading: Boolean) {
        // The list is hidden while loading and shown again when loading ends.
        walletExtractSrl.isRefreshing = loading
        walletExtractRv.setVisible(!loading)
    }
}

fun Context.createWalletExtractActivity() : Intent = intentFor<WalletExtractActivity>()

/**
 * Gives Java callers a static method that takes the Context as a parameter and delegates to the
 * extension above.
 */
@JvmName("createWalletExtractActivityOf")
fun createWalletExtractActivity(context: Context) : Intent = context.createWalletExtractActivity()
