/*
 * Hosts the extract screen: a pager with one or two tabs per product returned by the presenter, a
 * header strip whose colours, text and click action follow the selected tab's type, and a balance
 * line. onCreate asks the presenter for products, which come back through setupViewPager. onResume
 * reloads the balance, which comes back through displayBalance. The adapter keeps each tab's
 * fragment, title and ExtractType at the same index, and mCurrentPage is the index that
 * loadFragmentItems uses. A product code in the launching intent picks the starting page and
 * changes how back behaves.
 */
package br.com.telvazo.apcap.ui.extract

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.content.res.AppCompatResources
import android.view.Menu
import android.view.MenuItem
import android.view.View

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialogfilter.FilterDialog
import br.com.telvazo.apcap.ui.extract.apcap_insurance_fragment.createInsuranceFragment
import br.com.telvazo.apcap.ui.extract.bluezoneextract.createBoughtBlueZoneFragment
import br.com.telvazo.apcap.ui.extract.common.createExtractCommonFragment
import br.com.telvazo.apcap.ui.extract.prepaycard_extract_fragment.createPrepayFragment
import br.com.telvazo.apcap.ui.extract.usedbluezoneextract.createUsedBlueZoneFragment
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.informationproduct.ProductInfoType
import br.com.telvazo.apcap.ui.informationproduct.ProductInformationDialog
import br.com.telvazo.apcap.ui.validate.createValidateActivityIntent
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.getSnack
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showToast
import br.com.telvazo.apcap.utils.extensions.snack

import kotlinx.android.synthetic.main.activity_extract_main.*

import kotlin.collections.getOrNull

import org.jetbrains.anko.internals.AnkoInternals

class ExtractMainActivity : ExpirationBaseActivity(), ExtractMainContract.View, ExtractFragmentInterface.Activity {

    /**
     * Cad count from the latest balance. The blue zone headers read it only when they are drawn,
     * so they show an empty count until displayBalance has run.
     */
    var mCads: Int? = null

    /**
     * Index of the tab whose fragment loadFragmentItems targets. It is set from the intent's
     * product while the pager is built, and again on each page selection.
     */
    var mCurrentPage: Int = 0

    /**
     * Kept so that selecting another page can dismiss a retry snackbar raised by a fragment.
     */
    private var mSnack: Snackbar? = null

    /**
     * Product code that createExtractIntent stores under the same extra key; it is null when the
     * intent carries no product.
     */
    private val timeoutProductId: String? by lazy {
        intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID")
    }

    /**
     * Created and attached on first use, which is the loadData call in onCreate; it is detached in
     * onDestroy.
     */
    private val mPresenter: ExtractMainContract.Presenter by lazy {
        ExtractMainPresenter().apply { attachView(this@ExtractMainActivity) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extract_main)
        setToolbar(getString(R.string.extract), true)

        // Products load once per creation, while the balance is refreshed on every resume.
        mPresenter.loadData()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.loadItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onBackPressed() {
        // When the screen was opened for a product, back starts the home screen instead of running
        // the default back handling.
        if (timeoutProductId != null) {
            startActivity(createHomeIntent(true))
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_extract, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_filter -> {
                // The chosen filter goes to the presenter, which stores it and asks this view to
                // reload the current page.
                FilterDialog(this, object : FilterDialog.OnClickListener {
                    override fun onItemClick(extractFilter: ExtractFilter) {
                        mPresenter.setFilter(extractFilter)
                    }
                }).show()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun displayBalance(balance: Float?, name: String?, cads: Int?) {
        // The presenter passes only the first word of the user name; a null name leaves just the
        // label text.
        extractBalanceLabelTv.text = "${name ?: ""}, seu saldo é: ".toString()
        extractBalanceValueTv.text = balance?.formatCurrencyBRL()
        // Stored for the blue zone headers. They are not redrawn here, so the new count appears
        // the next time one of them is set up.
        mCads = cads
    }

    override fun displayError(msg: String?) {
        msg?.let { showToast(it) }
    }

    /**
     * The retry action calls loadData again, which builds the pager anew from a fresh product
     * list.
     */
    override fun displayListError() {
        snack(
                coordinatorLayout,
                getString(R.string.snack_error_msg),
                getString(R.string.snack_error_try_again_msg),
                { mPresenter.loadData() }
        )
    }

    /**
     * Unlike displayListError, the snackbar is kept in mSnack so that onPageSelected can dismiss
     * it when the user leaves the page that raised it. The fragment's own action runs on retry.
     */
    override fun displaySnack(action: () -> Unit) {
        mSnack = getSnack(
                coordinatorLayout,
                getString(R.string.snack_error_msg),
                getString(R.string.snack_error_try_again_msg),
                { action() }
        )
        mSnack?.show()
    }

    /**
     * Builds one adapter from the products in list order, then appends the prepaid-card tab. It
     * attaches the adapter to the pager and the tab strip, moves to mCurrentPage, and prepares
     * that page's header and items.
     */
    override fun setupViewPager(products: List<ProductListResponse>) {
        val adapter = ViewPagerAdapter(supportFragmentManager)

        var blueZoneAdded: Boolean = false
        var insuranceAdded: Boolean = false
        products.forEachIndexed { index, response ->
            // The blue zone and insurance products each add two tabs, shifting the following pages by one each
            if (response.codigo == timeoutProductId) {
                // Worked example: for products [zonaazul, seguro, X], with X as the intent's
                // product, index 2 plus one for each two-tab product already added gives page 4.
                // That matches tabs 0-1 for blue zone, 2-3 for insurance and 4 for X. The flags
                // are set after this check, so a two-tab product that is itself the target lands
                // on its first tab.
                mCurrentPage = index + (if (blueZoneAdded) 1 else 0) + (if (insuranceAdded) 1 else 0)
            }

            when (response.codigo) {
                "zepdasorte" -> {
                    // When the product has no title, the lucky-zep string is used as the tab
                    // title.
                    adapter.addFragment(
                            createExtractCommonFragment("zepdasorte")
                                .apply { attachActivity(this@ExtractMainActivity) },
                            response.titulo ?: getString(R.string.tab_lucky_zep),
                            ExtractType.LUCKY_ZEP
                    )
                }
                "seguro" -> {
                    // Insurance adds its own fragment first, then a common extract for the same
                    // code under the uppercased closed-insurance title.
                    insuranceAdded = true
                    adapter.addFragment(
                            createInsuranceFragment()
                                .apply { attachActivity(this@ExtractMainActivity) },
                            response.titulo,
                            ExtractType.INSURANCEAPCAP)
                    // codigo is non-null here because this branch matched "seguro".
                    adapter.addFragment(
                            createExtractCommonFragment(response.codigo!!)
                                .apply { attachActivity(this@ExtractMainActivity) },
                            getString(R.string.closed_insurance_tab_title).toUpperCase(),
                            ExtractType.PRODUCT)
                }
                "zonaazul" -> {
                    // Two blue-zone tabs in a fixed order, used first and bought second. Both take
                    // their titles from string resources, not from the product.
                    blueZoneAdded = true
                    adapter.addFragment(
                            createUsedBlueZoneFragment()
                                .apply { attachActivity(this@ExtractMainActivity) },
                            getString(R.string.tab_blue_zone_utilizing),
                            ExtractType.BLUEZONE)
                    adapter.addFragment(
                            createBoughtBlueZoneFragment()
                                .apply { attachActivity(this@ExtractMainActivity) },
                            getString(R.string.tab_blue_zone_buy),
                            ExtractType.BUY_BLUEZONE)
                }

                "apcapdobem" -> {
                    adapter.addFragment(
                            createExtractCommonFragment("apcapdobem")
                                .apply { attachActivity(this@ExtractMainActivity) },
                            response.titulo,
                            ExtractType.GOOD_APCAP)
                }

                "apcapsp" -> {
                    adapter.addFragment(
                            createPrepayFragment()
                                    .apply { attachActivity(this@ExtractMainActivity) },
                            response.titulo,
                            ExtractType.PREPAYAPCAP)
                }
                else -> {
                    // Products without a code get no tab. Otherwise the title falls back to the
                    // uppercased code, so code "abc" with no title becomes the tab "ABC".
                    if (response.codigo != null) {
                        val productCode = response.codigo
                        adapter.addFragment(
                                createExtractCommonFragment(productCode!!)
                                    .apply { attachActivity(this@ExtractMainActivity) },
                                response.titulo ?: productCode.toUpperCase(),
                                ExtractType.PRODUCT)
                    }
                }
            }
        }

        // Appended after every product tab, so it never moves the page computed for the intent's
        // product.
        setupPrePaidTab(adapter)

        viewpager.adapter = adapter
        // Only page selection has behaviour; the scroll callbacks are left empty.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mSnack?.dismiss()

                // The previous header's click action is cleared before the new header setup
                // installs its own.
                extract_header_lineaLayout.setOnClickListener(null)
                // mType shares its indexes with the fragment list because addFragment appends to
                // all three lists together.
                when (adapter.mType[position]) {
                    ExtractType.PREPAYAPCAP -> setupHeaderApcap()
                    ExtractType.INSURANCEAPCAP -> setupHeaderInsurance()
                    ExtractType.BLUEZONE -> setupUsedHeaderBlueZone()
                    ExtractType.BUY_BLUEZONE -> setupBoughtHeaderBlueZone()
                    ExtractType.GOOD_APCAP -> setupHeaderGoodApcap()
                    ExtractType.LUCKY_ZEP -> setupHeaderZep()
                    ExtractType.PRODUCT -> setupHeaderProduct()
                }
                // This must be updated before loadFragmentItems, which reads it to pick the
                // fragment.
                mCurrentPage = position
                loadFragmentItems()
            }
        })
        recyclerTabLayout.setUpWithViewPager(viewpager)

        // Jumps to the computed page without animation.
        recyclerTabLayout.setCurrentItem(mCurrentPage, false)
        // The starting page's header and item load are also run directly, so they happen even if
        // no selection event fires for it. getOrNull leaves the header as it is when the adapter
        // has no tabs.
        adapter.mType.getOrNull(mCurrentPage)?.let {
            when (it) {
                ExtractType.PREPAYAPCAP -> setupHeaderApcap()
                ExtractType.INSURANCEAPCAP -> setupHeaderInsurance()
                ExtractType.BLUEZONE -> setupUsedHeaderBlueZone()
                ExtractType.BUY_BLUEZONE -> setupBoughtHeaderBlueZone()
                ExtractType.GOOD_APCAP -> setupHeaderGoodApcap()
                ExtractType.LUCKY_ZEP -> setupHeaderZep()
                ExtractType.PRODUCT -> setupHeaderProduct()
            }
        }
        loadFragmentItems()
    }

    /**
     * When the multiproduct setup is active, only its prepaid entry is considered, and nothing is
     * added if that entry is inactive. The app config's entry is checked only when the
     * multiproduct setup is missing or inactive. In both cases the tab title falls back to the
     * code.
     */
    private fun setupPrePaidTab(adapter: ViewPagerAdapter) {
        if (AppProductPersistence.getMultiproductSetup()?.ativo == true) {
            if (AppProductPersistence.PRE_PAID_CARD_EXTRACT?.ativo == true) {
                AppProductPersistence.PRE_PAID_CARD_EXTRACT?.apply {
                    adapter.addFragment(
                            createExtractCommonFragment(codigo, true)
                                .apply { attachActivity(this@ExtractMainActivity) },
                            nomeTab ?: codigo,
                            ExtractType.PRODUCT)
                }
            }
        } else if (PreferencesHelper.getInstance().appConfig.extratoCartaoPrePago?.ativo == true) {
            // The entry is read again and null-checked, because the safe call in the condition
            // does not make it non-null for later use.
            val extract = PreferencesHelper.getInstance().appConfig.extratoCartaoPrePago
            if (extract != null) {
                adapter.addFragment(
                        createExtractCommonFragment(extract.codigo, true)
                            .apply { attachActivity(this@ExtractMainActivity) },
                        extract.nomeTab ?: extract.codigo,
                        ExtractType.PRODUCT)
            }
        }
    }

    /**
     * Called for the starting page, on each page selection, and by the presenter after a filter
     * change. It does nothing if the pager has no ViewPagerAdapter, if mCurrentPage is out of
     * range, or if that fragment does not implement ExtractFragmentInterface.Fragment.
     */
    override fun loadFragmentItems() {
        val fragment: Fragment? = (viewpager.adapter as? ViewPagerAdapter)?.mFragmentList?.getOrNull(mCurrentPage)
        (fragment as? ExtractFragmentInterface.Fragment)?.loadItems()
    }

    /**
     * Both blue zone headers show the cad count and send "zonaazul" to loadTutorial; they differ
     * only in the balance colour and the background.
     */
    private fun setupBoughtHeaderBlueZone() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.color_zone_blue))

        // mutate gives this drawable its own state, so the white tint does not change other uses
        // of the same resource.
        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_blue)
        extract_header_sub_textView.visibility = View.VISIBLE
        extract_header_textView.text = "Você possui:"
        // mCads 3 shows "3 CAD"; null shows " CAD".
        extract_header_sub_textView.text = "${mCads ?: ""} CAD"
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_lineaLayout.setOnClickListener {
            mPresenter.loadTutorial("zonaazul")
        }

        extract_header_lineaLayout.setVisible(true)
    }

    private fun setupUsedHeaderBlueZone() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.color_dark_blue))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_dark_blue)
        extract_header_sub_textView.visibility = View.VISIBLE
        extract_header_textView.text = "Você possui:"
        extract_header_sub_textView.text = "${mCads ?: ""} CAD"
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_lineaLayout.setOnClickListener {
            mPresenter.loadTutorial("zonaazul")
        }
        extract_header_lineaLayout.setVisible(true)
    }

    /**
     * The generic product header takes its text from the app config glossary, hides the sub text,
     * and opens the home intent built with those three flags when tapped.
     */
    private fun setupHeaderProduct() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.colorAccent))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_accent)

        extract_header_textView.text = PreferencesHelper.getInstance().appConfig.glossario?.adquira
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_sub_textView.visibility = View.GONE

        extract_header_lineaLayout.setOnClickListener {
            startActivity(createHomeIntent(false, false, true))
        }

        extract_header_lineaLayout.setVisible(true)
    }

    /**
     * The zep, good-apcap and insurance headers share one layout, each with its own colour and
     * fixed string. Each sends its own product code to loadTutorial.
     */
    private fun setupHeaderZep() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.color_green_zep))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_green_zep)

        extract_header_textView.text = getString(R.string.extract_zep)
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_sub_textView.visibility = View.GONE

        extract_header_lineaLayout.setOnClickListener {
            // loadTutorial either shows the first-access dialog or goes straight to the
            // presenter's app-opening step.
            mPresenter.loadTutorial("zepdasorte")
        }

        extract_header_lineaLayout.setVisible(true)
    }

    private fun setupHeaderGoodApcap() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.color_pink))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_pink)

        extract_header_textView.text = getString(R.string.extract_good_apcap)
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_sub_textView.visibility = View.GONE

        extract_header_lineaLayout.setOnClickListener {
            mPresenter.loadTutorial("apcapdobem")
        }

        extract_header_lineaLayout.setVisible(true)
    }

    private fun setupHeaderInsurance() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.apcap_orange))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.green_plus_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_orange)

        extract_header_sub_textView.visibility = View.GONE
        extract_header_textView.text = getString(R.string.get_insurance_and_compete)
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_lineaLayout.setOnClickListener {
            mPresenter.loadTutorial("seguro")
        }
        extract_header_lineaLayout.setVisible(true)
    }

    /**
     * The prepaid header uses a QR icon instead of the plus icon, and a tap opens the validate
     * screen directly rather than going through the presenter.
     */
    private fun setupHeaderApcap() {
        extractBalanceValueTv.setTextColor(this.getColorRes(R.color.colorAccent))

        val plusIcon = AppCompatResources.getDrawable(this, R.drawable.qr_code_orange_ic)?.mutate()
        plusIcon?.setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_ATOP)
        plusIcon?.let {
            extract_header_imageView.setImageDrawable(it)
        }

        extract_header_lineaLayout.setBackgroundResource(R.drawable.bg_rounded_corners_accent)

        extract_header_textView.text = getString(R.string.validate_card)
        extract_header_textView.setTextColor(ContextCompat.getColor(this, R.color.color_white))

        extract_header_sub_textView.visibility = View.GONE

        extract_header_lineaLayout.setOnClickListener {
            startActivity(createValidateActivityIntent())
        }

        extract_header_lineaLayout.setVisible(true)
    }

    /**
     * The code is ignored; every call opens the home screen.
     */
    override fun openActivity(code: String?) {
        startActivity(createHomeIntent())
    }

    /**
     * The deep link is tried first; if no installed activity handles it, the store URI is opened
     * instead.
     */
    override fun openDeepLink(uriDeepLink: String, uriStore: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriDeepLink)))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriStore)))
        }
    }

    /**
     * Maps the code to a dialog type, with any other code shown as the generic PRODUCT type. On
     * OK, the tutorial is marked as seen for that code, so the next header tap skips this dialog,
     * and then the home screen opens.
     */
    override fun openTutorial(homeModel: HomeItemModel) {

        val type = when (homeModel.codigo) {
            "zepdasorte" -> ProductInfoType.ZEP_DA_SORTE
            "seguro" -> ProductInfoType.SEGURO_APCAP
            "zonaazul" -> ProductInfoType.ZONA_AZUL
            "apcapdobem" -> ProductInfoType.APCAP_DO_BEM
            else -> ProductInfoType.PRODUCT
        }

        ProductInformationDialog(this@ExtractMainActivity, homeModel, type,
                object : ProductInformationDialog.onClickListener {
                    override fun onClickOk() {
                        PreferencesHelper.getInstance().putFirstTimeTutorial(homeModel.codigo, false)
                        openActivity(homeModel.codigo)
                    }
                }).show()
    }

    /**
     * Empty; the presenter is wired through the lazy mPresenter instead.
     */
    override fun setPresenter() {}

    /**
     * addFragment is the only method that appends to the three lists, so a tab's position indexes
     * its fragment, title and type alike. getItem returns the instances built in setupViewPager.
     */
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String?>()
        val mType: MutableList<ExtractType> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String?, extractType: ExtractType) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
            mType.add(extractType)
        }

        //This is called for tab titles
        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * Selects which header style a tab gets; PRODUCT covers the generic product tabs, the
     * closed-insurance tab and the prepaid-card tab.
     */
    enum class ExtractType {
        PREPAYAPCAP,
        INSURANCEAPCAP,
        BLUEZONE,
        BUY_BLUEZONE,
        GOOD_APCAP,
        LUCKY_ZEP,
        PRODUCT
    }
}

/**
 * Stores the product under the extra key that timeoutProductId reads; a null product gives no
 * preselected page and normal back handling.
 */
fun Context.createExtractIntent(product: String? = null): Intent {
    return AnkoInternals.createIntent(this, ExtractMainActivity::class.java,
            arrayOf("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID" to product))
}

/**
 * Takes the Context as a parameter. JvmName gives it its own JVM name, because the extension above
 * compiles to a static method with the same parameters.
 */
@JvmName("createExtractIntentOf")
fun createExtractIntent(context: Context, product: String? = null): Intent = context.createExtractIntent(product)
