/*
 * Runs the buy tab of the home screen, which has a banner pager, a horizontal strip of product
 * cards with two page dots, a draw-info header and a watch-draw button. Each onStart creates and
 * attaches a new BuyHomePresenter, sets up the draw button from the stored app config and asks the
 * presenter to load data for the flavor product. onStop detaches the presenter again. The
 * presenter fills the screen through setupBanners, setupCards, setupHeader and displayLoading, and
 * clicks on cards or banners go back to presenter.loadActivity by position. Each product's
 * tutorial dialog is tracked by a per-code first-time flag in PreferencesHelper.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.SaleResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.clickindicationdialog.ClickIndicationDialog
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.informationproduct.ProductInfoType
import br.com.telvazo.apcap.ui.informationproduct.ProductInformationDialog
import br.com.telvazo.apcap.utils.ProductIntent
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.fragment_buy_home.*
import kotlinx.android.synthetic.main.fragment_buy_home.view.*

class BuyHomeFragment : BaseFragment(), BuyHomeContract.View {

    // When true, the next setupAdapter call shows the indication dialog once and then clears this
    // flag; newInstance is where it is set.
    var mOpenIndication = false

    // Rebuilt on every setupAdapter call; setupRecyclerView reads it, so setupCards must run
    // setupAdapter before setupRecyclerView.
    private lateinit var adapter: BuyHomeAdapter

    // Assigned in onCreateView; every view lookup goes through it, so nothing here that touches
    // views may run before onCreateView.
    private lateinit var rootView: View

    // Replaced with a fresh instance on every onStart by setPresenter and detached in onStop.
    private lateinit var presenter: BuyHomePresenter

    companion object {
        fun newInstance(openIndication: Boolean = false): BuyHomeFragment {
            return BuyHomeFragment().apply {
                arguments = Bundle()
                mOpenIndication = openIndication
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_buy_home, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not once per view, so coming back to this tab creates a new
        // presenter and reloads the data.
        setup()
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    private fun setup() {
        // The presenter must exist before loadData below, which uses it.
        setPresenter()

        setupWatchDrawBtn()

        presenter.loadData(Constants.getFlavorProduct())

        // Pull-to-refresh starts disabled; displayLoading turns it on only while a load is in
        // progress.
        rootView.buyHomeSwipeRefresh.isEnabled = false
    }

    private fun setupWatchDrawBtn() {
        with(rootView.findViewById<LinearLayout>(R.id.couponWatchDraw)) {
            // The button shows only when exibir is exactly true, so a missing config or a missing
            // button entry hides it.
            setVisible(PreferencesHelper.getInstance().appConfig?.btnAssistirSorteio?.exibir == true)
        }
        with(rootView.findViewById<TextView>(R.id.couponWatchDrawTv)) {
            val config = PreferencesHelper.getInstance().appConfig?.btnAssistirSorteio?.titulo
            text = config
        }
        rootView.findViewById<LinearLayout>(R.id.couponWatchDraw).setOnClickListener {
            PreferencesHelper.getInstance().appConfig?.let {
                val btnAssistirSorteio = it.btnAssistirSorteio
                // A tap opens the web view only when the button config, its url and its title are
                // all present; otherwise it does nothing.
                if (btnAssistirSorteio != null && btnAssistirSorteio.url != null && btnAssistirSorteio.titulo != null) {
                    startActivity(context?.WebViewIntent(btnAssistirSorteio.titulo, btnAssistirSorteio.url))
                }
            }
        }
    }

    override fun setupScroll() {
        // post delays the scroll until after the pending layout, so fullScroll(FOCUS_DOWN) reaches
        // the bottom of the final content.
        rootView.buyHomeFragmentScrollview.post { rootView.buyHomeFragmentScrollview.fullScroll(View.FOCUS_DOWN) }
    }

    private fun setupPagerAdapter(banners: List<BannersHomeResponse>) {
        // Tapping a banner opens the indication dialog over presenter.items, and OK hands the
        // chosen position to presenter.loadActivity, the same path a card click takes.
        rootView.homeViewPager.setItems(banners, childFragmentManager) {
            ClickIndicationDialog(
                    context!!, presenter.items,
                    object : ClickIndicationDialog.onClickIndicationListener {
                        override fun okClicked(position: Int) {
                            presenter.loadActivity(position)
                        }
                    }
            ).show()
        }
    }

    private fun setupAdapter(items: List<HomeItemModel>) {
        adapter = BuyHomeAdapter(
                context = context!!,
                onItemClickListener = object : BuyHomeAdapter.OnItemClickListener {
                    override fun onItemClicked(position: Int) {
                        presenter.loadActivity(position)
                    }
                }
        )

        adapter.mList = items

        if (mOpenIndication) {
            // The flag is cleared before the dialog opens, so a later setupCards call for the same
            // fragment does not show it again.
            mOpenIndication = false
            ClickIndicationDialog(
                    context!!, presenter.items,
                    object : ClickIndicationDialog.onClickIndicationListener {
                        override fun okClicked(position: Int) {
                            presenter.loadActivity(position)
                        }
                    }
            ).show()
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        val width = size.x
        // 190 dp turned into pixels, e.g. 380 px at density 2. With a 1080 px wide display the
        // offset below is 540 − 760 = −220 px. The layout manager applies it as a pending scroll
        // at its first layout.
        val cardHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 190f,
                resources.displayMetrics
        )
        layoutManager.scrollToPositionWithOffset(
                0, width / 2 - (cardHeight * 2).toInt()
        )

        rootView.homeRecyclerView.setup(adapter, layoutManager)

        rootView.homeRecyclerView.addOnScrollListener(
                SimpleScrollListener(
                        object : SimpleScrollListener.OnScrollListener {
                            override fun scrolled(x: Int, y: Int) {
                                // The first dot stays active while x plus the display width is
                                // under half the scroll range. For example, with width 1080 and
                                // range 4000 it stays active while x is below 920.
                                val showFirstDot = x + width < rootView.homeRecyclerView.computeHorizontalScrollRange() / 2
                                updateDots(showFirstDot)
                            }
                        }
                )
        )
    }

    private fun updateDots(showFirstDot: Boolean) {
        // The active dot gets the gray drawable and the other gets the almost-white one, so
        // exactly one dot is highlighted at a time.
        rootView.firstDot.background = context?.let {
            AppCompatResources.getDrawable(
                    it, if (showFirstDot) R.drawable.bg_full_rounded_corners_gray else R.drawable.bg_full_rounded_corners_gray_almost_white
            )
        }

        rootView.secondDot.background = context?.let {
            AppCompatResources.getDrawable(
                    it, if (showFirstDot) R.drawable.bg_full_rounded_corners_gray_almost_white else R.drawable.bg_full_rounded_corners_gray
            )
        }
    }

    override fun openDeepLink(uriDeepLink: String, uriStore: String) {
        // Tries the deep link first; if no activity can handle it, the store URI is opened
        // instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriDeepLink)))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uriStore)))
        }
    }

    override fun onClickProduct(homeItemModel: HomeItemModel) {
        // codigo is force-unwrapped here. While the first-time flag for that code is set, the
        // presenter handles the first access. Otherwise the apcapsp and seguro codes restart the
        // home screen, and every other code goes to openActivity.
        if (PreferencesHelper.getInstance().getFirstTimeTutorial(homeItemModel.codigo!!)) {
            presenter.loadFirstAccess(homeItemModel)
        } else {
            if (homeItemModel.codigo == "apcapsp" || homeItemModel.codigo == "seguro") {
                context?.let {
                    startActivity(it.createHomeIntent())
                }
            }
            else openActivity(homeItemModel.codigo, homeItemModel.price)
        }
    }

    override fun openTutorial(homeItemModel: HomeItemModel) {
        // Maps the product code to the dialog variant; any code not listed falls back to
        // ProductInfoType.PRODUCT.
        val type = when (homeItemModel.codigo) {
            "zepdasorte" -> ProductInfoType.ZEP_DA_SORTE
            "seguro" -> ProductInfoType.SEGURO_APCAP
            "apcapdobem" -> ProductInfoType.APCAP_DO_BEM
            "zonaazul" -> ProductInfoType.ZONA_AZUL
            else -> ProductInfoType.PRODUCT
        }

        ProductInformationDialog(
                context!!, homeItemModel, type,
                object : ProductInformationDialog.onClickListener {
                    override fun onClickOk() {
                        // Clearing the flag before opening the product means the next
                        // onClickProduct for this code goes straight to openActivity.
                        PreferencesHelper.getInstance().putFirstTimeTutorial(
                                homeItemModel.codigo!!, false
                        )

                        openActivity(homeItemModel.codigo, homeItemModel.price)
                    }
                }
        ).apply { show() }
    }

    override fun setPresenter() {
        presenter = BuyHomePresenter()
        presenter.attachView(this)
    }

    override fun setupBanners(banners: List<BannersHomeResponse>) {
        setupPagerAdapter(banners)
    }

    override fun setupCards(items: List<HomeItemModel>) {
        // The adapter must be built before the recycler view setup, which reads it.
        setupAdapter(items)
        setupRecyclerView()
    }

    override fun setupHeader(salesList: List<SaleResponse>) {
        headerContainerLl.setVisible(true)
        val tarjasWinnerConfig = PreferencesHelper.getInstance().appConfig?.tarjaPromocao

        // When trocar is true, both header sides come from the config content, and the whole
        // header is hidden if that content is missing or neither side has exibir true. Otherwise
        // the right side shows the first draw of the first sale and the left side shows the first
        // draw of the last sale.
        if (tarjasWinnerConfig?.trocar == true) {
            if (tarjasWinnerConfig.conteudo != null) {
                val tarjasObj = tarjasWinnerConfig.conteudo!!

                leftTopTv.text = tarjasObj.esquerdo?.titulo
                leftBottomTv.text = tarjasObj.esquerdo?.subtitulo
                leftLinearLayout.setVisible(tarjasObj.esquerdo?.exibir == true)

                rightTopTv.text = tarjasObj.direito?.titulo
                rightBottomTv.text = tarjasObj.direito?.subtitulo
                rightLinearLayout.setVisible(tarjasObj.direito?.exibir == true)

                if (tarjasObj.direito?.exibir != true && tarjasObj.esquerdo?.exibir != true) {
                    headerContainerLl.setVisible(false)
                }

            } else {
                headerContainerLl.setVisible(false)
            }
        } else {
            var date = ""

            val firstSale = salesList.firstOrNull()
            val sorteiosFirstSale = firstSale?.sorteios?.firstOrNull()

            if (sorteiosFirstSale != null) {
                sorteiosFirstSale.dia?.let {
                    date += "$it "
                }

                // dataSorteio is split at spaces, and its first two pieces are joined with " às "
                // after the optional day prefix, e.g. day "D" and "A B" give "D A às B".
                sorteiosFirstSale.dataSorteio?.split(" ")?.let {
                    date += it[0] + " às " + it[1]
                }

                // Only the bottom text is set on this path; the top text keeps whatever the layout
                // holds.
                rightBottomTv.text = date
                rightLinearLayout.setVisible(true)
            } else {
                rightLinearLayout.setVisible(false)
            }

            val lastSale = salesList.lastOrNull()
            val sorteiosLastSale = lastSale?.sorteios?.firstOrNull()

            if (sorteiosLastSale != null) {
                // Reset so that the right side's text does not carry over into the left side's.
                date = ""
                sorteiosLastSale.dia?.let {
                    date = "$it "
                }

                sorteiosLastSale.dataSorteio?.split(" ")?.let {
                    date += it[0] + " às " + it[1]
                }

                leftBottomTv.text = date
                leftLinearLayout.setVisible(true)
            } else {
                leftLinearLayout.setVisible(false)
            }

        }
    }

    override fun onClickValidateCard() {
        if (context != null) {
            (activity as HomeActivity).selectBottomNavigationValidate()
        }
    }

    override fun openActivity(code: String?, price: Float?) {
        context?.let {
            // A missing price is passed on as 0f.
            val intent = ProductIntent.create(it, code, price ?: 0f)
            startActivity(intent)
        }
    }

    override fun displayLoading(loading: Boolean) {
        // The refresh indicator and the enabled state follow loading together, so the user can
        // only pull while a load is already running.
        rootView.buyHomeSwipeRefresh.isRefreshing = loading
        rootView.buyHomeSwipeRefresh.isEnabled = loading
    }

    private fun openUpdateMessage() {
        GenericDialog(
                context = activity!!,
                dialogTitle = "Ops!",
                dialogSubtitle = "Você precisa atualizar o aplicativo."
        ).show()
    }
}
