/*
 * Lets the user pick one of the two products in the stored multiproduct setup and makes that
 * product current. onCreate inflates the layout, fills the title and description, and then builds
 * the list. The lazy adapter binds itself to the RecyclerView on first use, which happens in
 * initialize after the layout exists. A click saves the product's code, name and prepaid-card flag
 * in AppProductPersistence, refreshes the logo, calls onProductSelect and dismisses the dialog.
 */
package br.com.telvazo.apcap.ui.dialogproductselection

import android.content.Context
import android.os.Bundle
import android.os.Handler

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.Produto
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.widget.SimpleDividerItemDecoration
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_product_selection.*

class DialogProductSelection(context: Context,
                             val onProductSelect: () -> Unit) : BaseDialog(context) {

    private var productList: List<Produto> = emptyList()
    private var compositeDisposable = CompositeDisposable()
    // Holds the last value passed to setCanceledOnTouchOutside. It only affects the close icon if
    // it is set before onCreate runs setupViews.
    private var isCancelableOutside: Boolean = true

    // Selecting a product stores it and closes the dialog after a short delay
    private val adapter: ProductSelectionAdapter by lazy {
        ProductSelectionAdapter(context, {
            // The work runs 300 ms after the click, on a Handler bound to the Looper of the thread
            // handling the click.
            Handler().postDelayed({
                AppProductPersistence.APP_PRODUCT = it.codigo
                AppProductPersistence.APP_NAME = it.nome
                AppProductPersistence.PRE_PAID_CARD_EXTRACT = it.extratoCartaoPrePago
                getProductConfig()
                onProductSelect()
                this.dismiss()
            }, 300L)
        }).apply {
            productSelectionDialogListRv.setup(this, divider = SimpleDividerItemDecoration(context))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_product_selection)

        setupViews()
        setListeners()
        initialize()
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        isCancelableOutside = cancel
    }

    private fun setupViews() {
        var descricao = AppProductPersistence.getMultiproductSetup()?.descricao
        // Turns each double newline into a single one, so "a\n\nb" becomes "a\nb". Matches do not
        // overlap, so "\n\n\n" becomes "\n\n".
        if (descricao?.contains("\n\n") == true) {
            descricao = descricao.replace("\n\n", "\n")
        }

        productSelectionDialogTitleTv.text = AppProductPersistence.getMultiproductSetup()?.titulo
        productSelectionDialogDescriptionTv.text = descricao

        dialogProductSelectionCloseIv.setVisible(isCancelableOutside)
    }

    private fun setListeners() {
        dialogProductSelectionCloseIv.setOnClickListener { this.dismiss() }
    }

    private fun initialize() {
        // If no setup is stored, productList stays empty and the list shows nothing. Otherwise the
        // product whose codigo equals the current APP_PRODUCT is marked as selected.
        AppProductPersistence.getMultiproductSetup()?.let {
            if (AppProductPersistence.APP_PRODUCT == it.produto01.codigo)
                it.produto01.selected = true

            if (AppProductPersistence.APP_PRODUCT == it.produto02.codigo)
                it.produto02.selected = true

            productList = listOf(it.produto01, it.produto02)
        }
        adapter.items = productList
    }

    private fun getProductConfig() {
        // Takes logoApp from the first stored config whose codigo equals Constants.flavorProduct.
        // If nothing matches, the logo becomes null.
        AppProductPersistence.APP_PRODUCT_LOGO = PreferencesHelper
            .getInstance()
            .productConfigsList
            .firstOrNull { it.codigo == Constants.flavorProduct }?.config?.logoApp
    }
}
