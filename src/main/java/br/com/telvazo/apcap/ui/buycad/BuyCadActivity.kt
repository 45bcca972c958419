/*
 * Shows the purchasable items in a two-column grid and loads them through a BuyCadPresenter on
 * creation. It opens the purchase summary when an item is chosen. The presenter reports back
 * through the View callbacks: loader state, the item list, list errors with a retry action, and
 * plain errors.
 */
package br.com.telvazo.apcap.ui.buycad

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CadItemModel
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.resume.createResumeActivityFromCadIntent
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.str

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_buy_cad.*

class BuyCadActivity : ExpirationBaseActivity(), BuyCadContract.View {

    // Created and attached on first use, which is the loadItems call in setup.
    internal val presenter: BuyCadContract.Presenter by lazy { BuyCadPresenter().apply { attachView(this@BuyCadActivity) } }
    // Lazy, so the RecyclerView is wired to this adapter only on first access in displayItems,
    // after setContentView has inflated it. A click passes quantity and price to the presenter
    // instead of opening the summary directly.
    private val adapter by lazy {
        BuyCadAdapter(this, object : BuyCadAdapter.OnItemClickListener {
            override fun onItemClicked(quantity: Int, price: Float) {
                presenter.onCadClicked(true, quantity, price)
            }
        })
            .also { adapter ->
                recyclerView.setup(adapter, GridLayoutManager(this@BuyCadActivity, 2))
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun setPresenter() {
        // No need to define
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun setup() {
        // The layout must be set first because the toolbar, logo and swipe layout used below are
        // looked up from it.
        setContentView(R.layout.activity_buy_cad)
        setToolbar("", true)
        Glide.with(this)
            .load("https://assets.example/imagens-produtos-compra/zonaazul.png")
            .into(toolbarLogo)
        setupSwipeRefreshLayout()
        sendRequest()
    }

    private fun setupSwipeRefreshLayout() {
        swipeRefreshLayout.isEnabled = false
    }

    private fun sendRequest() {
        presenter.loadItems()
    }

    override fun displayLoader(loading: Boolean) {
        // Enabling together with refreshing keeps the pull gesture off except while loading,
        // matching its initial disabled state.
        swipeRefreshLayout.isEnabled = loading
        swipeRefreshLayout.isRefreshing = loading
    }

    override fun displayItems(product: ProductListResponse?) {
        adapter.product = product
    }

    override fun displayListError(message: String?) {
        coordinatorLayout.snack(message ?: str(R.string.snack_error_msg),
            str(R.string.snack_error_try_again_msg),
            { sendRequest() },
            false)
    }

    override fun displayError(msg: String?) {
        Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG).show()
    }

    override fun startPurchaseSummary(quantity: Int, price: Float) {
        // CadItemModel takes price before quantity.
        startActivity(createResumeActivityFromCadIntent(CadItemModel(price, quantity)))
    }
}
