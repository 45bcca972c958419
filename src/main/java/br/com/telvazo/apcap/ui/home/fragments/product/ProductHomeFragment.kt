/*
 * Renders the product purchase screen and forwards every interaction to ProductHomePresenter.
 * onViewCreated builds a new presenter and configures the bottom sheet. It then wires the click
 * listeners and sets up the certificate pager and dot indicator before asking the presenter to
 * load, because the presenter's first display calls go through those adapters. Display methods
 * only write to views, while purchase state lives in the presenter. Friend, card and certificate
 * search screens are started for a result, and onActivityResult hands each returned extra back to
 * the presenter by request code.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import br.com.telvazo.apcap.BuildConfig
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.addcard.createAddCardActivityIntent
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.cardsecuritycodemodal.CardSecurityCodeDialog
import br.com.telvazo.apcap.ui.certificatesearch.createCertificateSearchIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialoggenerictwobuttons.DialogGenericTwoButtons
import br.com.telvazo.apcap.ui.dialogimage.ImageDialog
import br.com.telvazo.apcap.ui.dialoglist.TextAdapter
import br.com.telvazo.apcap.ui.dialogproductselection.DialogProductSelection
import br.com.telvazo.apcap.ui.extract.createExtractIntent
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.newfriend.createNewFriendActivityIntent
import br.com.telvazo.apcap.ui.success.SuccessType
import br.com.telvazo.apcap.ui.success.createSuccessActivityIntent
import br.com.telvazo.apcap.ui.widget.SpacesItemDecoration
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.getCertificateTerm
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import br.com.telvazo.apcap.utils.extensions.dpToPx
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.snack
import kotlinx.android.synthetic.main.fragment_home_product.*
import kotlinx.android.synthetic.main.fragment_home_product.view.*

class ProductHomeFragment : BaseFragment(), ProductHomeContract.View {

    // Created anew in every onViewCreated and detached in onDestroy.
    private lateinit var presenter: ProductHomeContract.Presenter
    // Layout inflated in onCreateView; view lookups go through it.
    private lateinit var root: View
    // Its state changes only through setBottomSheetState, which keeps the hideable flag consistent
    // with the requested state.
    private lateinit var bottomSheet: BottomSheetBehavior<View>
    // Built on the first credit card error and reused, so repeated errors show the same dialog
    // instance.
    private var cardTypeErrorDialog: Dialog? = null

    // Both adapters stay null until setCertificates runs. Display calls that arrive earlier are
    // dropped by the safe calls.
    private var certificateDotsAdapter: ProductHomeCertifcatesDotAdapter? = null
    private var certificatesAdapter: ProductHomeCertificatesAdapter? = null

    // Last banner scroll value at which the sheet state changed; new values are compared against
    // it to apply the threshold of 50.
    private var oldScroll = 0

    companion object {
        /**
         * Both flags go into the arguments bundle and are read back in setBottomSheet, so they are
         * kept when the system recreates the fragment.
         */
        fun createProductHomeFragment(openIndication: Boolean = false, openWithBalance: Boolean = false) =
                ProductHomeFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION", openIndication)
                        putBoolean("br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE", openWithBalance)
                    }
                }
    }

    override fun setPresenter() {
        presenter = ProductHomePresenter()
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_home_product, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede setBottomSheet, which may call the presenter when the screen is opened with
        // balance.
        setPresenter()
        setBottomSheet()
        setListeners()
        // The adapters must exist before presenter.onViewCreated pushes the initial dots and
        // certificates to them.
        setCertificates()
        presenter.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter's running requests and clears its view, so late results no longer
        // reach this fragment.
        presenter.detachView()
    }

    /*
     * Sets
     */
    private fun setBottomSheet() {
        // Hiding starts disabled; setBottomSheetState turns it on only for an explicit hide
        // request.
        bottomSheet = BottomSheetBehavior.from(root.fragmentProductBottomSheetLl)
        bottomSheet.isHideable = false
        // Opening with indication expands the sheet and scrolls its content down to the
        // confirmation area.
        if (arguments?.getBoolean("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION") == true) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            scrollDownToConfirmation()
        }
        // Opening with balance expands the sheet and selects balance as payment before any data
        // has loaded. This runs before setCertificates, so that update's certificate adapter calls
        // are dropped.
        if (arguments?.getBoolean("br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE") == true) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            presenter.onShowBalanceAsPayment()
        }
        // The titles use the configured certificate term only when the app config has a glossary;
        // otherwise the layout's own texts remain.
        if (PreferencesHelper.getInstance().appConfig?.glossario != null) {
            fragmentProductCertificatesTitleTv.text = getString(R.string.product_certificate, requireActivity().getCertificateTerm())
            fragmentProductCertificateSelectedTv.text = getString(R.string.product_random_certificate, requireActivity().getCertificateTerm())
        }
        // In this one build flavor the buy label is replaced by the donation label.
        if (BuildConfig.FLAVOR == "goodapcap") {
            bottomSheetBuyLabelTv.text = getString(R.string.donate_label)
        }
    }

    private fun setListeners() {
        // Scrolling the banners back collapses the sheet, scrolling forward hides it
        root.fragmentProductBannersRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                // The state changes only when the value moves by more than 50, and oldScroll is
                // updated only then. From 0, a value of 60 hides the sheet and stores 60; a
                // following 80 differs by 20 and is ignored.
                if (Math.abs(oldScroll - y) > 50) {
                    if (oldScroll > y) {
                        setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                    } else {
                        setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN)
                    }
                    oldScroll = y
                }
            }
        }))
        root.fragmentProductAgreeToTermsTv.setOnClickListener { presenter.onClickTerms() }
        root.fragmentProductAgreeToTermsVisibilityTv.setOnClickListener { presenter.onClickTermsVisibility() }
        root.fragmentProductPaymentBuyToMeLl.setOnClickListener { presenter.onClickBuyToMe() }
        root.fragmentProductPaymentBuyToFriendLl.setOnClickListener { presenter.onClickBuyToFriend() }
        root.fragmentProductQuantityMinusBtn.setOnClickListener { presenter.onClickMinusButton() }
        root.fragmentProductQuantityPlusBtn.setOnClickListener { presenter.onClickPlusButton() }
        root.fragmentProductQuantityMinusBtn.setOnLongClickListener { presenter.onLongClickMinusButton(); true }
        root.fragmentProductQuantityPlusBtn.setOnLongClickListener { presenter.onLongClickPlusButton(); true }
        root.fragmentProductFriendsContainerCl.setOnClickListener { presenter.onClickFriendsContainer() }
        root.fragmentProductAllFriendsLl.setOnClickListener { presenter.onClickSeeAllFriends() }
        root.fragmentProductAddFriendLl.setOnClickListener { presenter.onClickAddFriend() }
        root.fragmentProductPaymentTypeContainerCl.setOnClickListener { presenter.onClickPaymentTypeContainer() }
        root.fragmentProductPaymentAddCardLl.setOnClickListener { presenter.onClickPaymentCard() }
        root.fragmentProductPaymentUseBalanceLl.setOnClickListener { presenter.onClickPaymentBalance() }
        root.fragmentProductPaymentApplyCodeLl.setOnClickListener { presenter.onClickPaymentCoupon() }
        // The checkbox is read at tap time; the presenter shows an error instead of buying when it
        // is false.
        root.fragmentProductConfirmPaymentConfirmBtn.setOnClickListener { val isCheck = root.fragmentProductAgreeToTermsCb.isChecked; presenter.onClickConfirmButton(isCheck) }
        root.fragmentProductConfirmPaymentCancelBtn.setOnClickListener { presenter.onClickCancelButton() }
        root.fragmentProductCertificatesContainerCl.setOnClickListener { presenter.onClickCertificateContainer() }
    }

    private fun setCertificates() {
        // Pick taps open the certificate search through the presenter. Erase taps pass the slot's
        // certificate, which may be null.
        certificatesAdapter = ProductHomeCertificatesAdapter(requireContext(), onClickPickCertificate = {
            presenter.onClickCertificate()
        }, onErasePickCertificate = {
            presenter.onClickErase(it)
        })
        val certificatesLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        root.fragmentProductCertificatesRv.setup(certificatesAdapter!!, certificatesLayoutManager, SpacesItemDecoration(dpToPx(8f), dpToPx(8f)))
        root.fragmentProductCertificatesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reports the first fully visible card so the presenter can move the selected dot.
                // LinearLayoutManager returns -1 while no card is fully visible, and the presenter
                // ignores that value.
                presenter.onCertificateScroll(certificatesLayoutManager.findFirstCompletelyVisibleItemPosition())
            }
        })
        certificateDotsAdapter = ProductHomeCertifcatesDotAdapter(requireActivity())
        root.fragmentProductCertificateDotsRv.setup(certificateDotsAdapter!!, LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        // Snapping makes the pager settle on one card at a time, which keeps the fully visible
        // position in step with the dots.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(root.fragmentProductCertificatesRv)
    }

    /*
     * Display
     */
    override fun displayCertificateDots(list: List<CertificateDot>) {
        certificateDotsAdapter?.list = list
    }

    // BottomSheetBehavior accepts STATE_HIDDEN only while isHideable is true, so hiding turns the
    // flag on first. Every other state turns it off again, so the user cannot drag the sheet away.
    private fun setBottomSheetState(state: Int) {
        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.isHideable = true
        }
        bottomSheet.state = state
        if (state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.isHideable = false
        }
    }

    override fun displayValue(value: Float) {

    }

    override fun displayPaymentTypes(display: Boolean) {
        // The arrow switches between the down icon and the default arrow to mark the section as
        // open or closed. The friends and certificates sections use the same pattern.
        root.fragmentProductPaymentTypeTitleChangeIv.setImageDrawable(ResourcesCompat.getDrawable(resources, if (display) R.drawable.ic_arrow_down else R.drawable.ic_arrow_black, null))
        root.fragmentProductPaymentTypesLl.setVisible(display)
    }

    override fun displaySelectFriend(display: Boolean) {
        root.fragmentProductFriendsTitleTvChangeIv.setImageDrawable(ResourcesCompat.getDrawable(resources, if (display) R.drawable.ic_arrow_down else R.drawable.ic_arrow_black, null))
        root.fragmentProductSelectFriendLl.setVisible(display)
    }

    override fun displayCertificates(display: Boolean) {
        root.fragmentProductCertificatesTitleChangeIv.setImageDrawable(ResourcesCompat.getDrawable(resources, if (display) R.drawable.ic_arrow_down else R.drawable.ic_arrow_black, null))
        root.fragmentProductCertificatesRv.setVisible(display)
        root.fragmentProductCertificateDotsRv.setVisible(display)

    }

    override fun displayBanners(items: List<BannersHomeResponse>) {
        context?.let {
            // Each call builds a new adapter that replaces the previous one. Once the fragment is
            // detached the context is null and nothing is shown.
            val adapter = ProductHomeBannerAdapter(it, onClickItem = { url -> presenter.onClickBanner(url) })
            adapter.items = items
            root.fragmentProductBannersRv.setup(adapter)
        }
    }

    override fun displaySelectCertificates(display: Boolean) {
        root.fragmentProductCertificatesSeparator.setVisible(display)
        root.fragmentProductCertificatesContainerCl.setVisible(display)
    }

    override fun displayCheckBox(checked: Boolean, text: String?) {
        root.fragmentProductAgreeToTermsCb.isChecked = checked
        // The underline is OR-ed into the existing paint flags, so other flags on the text are
        // kept.
        root.fragmentProductAgreeToTermsTv.paintFlags = root.fragmentProductAgreeToTermsTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // A null text from the app config falls back to the default agreement string.
        root.fragmentProductAgreeToTermsTv.text = text ?: getString(R.string.home_agree_to_terms)
    }

    override fun displayFullTerms(display: Boolean) {
        if (display) {
            // Expanded terms show every line; collapsed terms are cut to two lines.
            root.fragmentProductAgreeToTermsTv.maxLines = Int.MAX_VALUE
            root.fragmentProductAgreeToTermsVisibilityTv.text = context?.getString(R.string.product_see_less)
        } else {
            root.fragmentProductAgreeToTermsTv.maxLines = 2
            root.fragmentProductAgreeToTermsVisibilityTv.text = context?.getString(R.string.product_see_more)
        }
    }

    override fun displayCards(items: List<CreditCardResponse>) {
        // Each call rebuilds the adapter with the full list. Nested scrolling is off so the list
        // does not scroll on its own inside the sheet.
        val adapter = ProductHomeCardsAdapter(requireContext(), onClickItem = { presenter.onClickCard(it) })
        adapter.items = items
        root.fragmentProductCardsRv.setup(adapter)
        root.fragmentProductCardsRv.isNestedScrollingEnabled = false
    }

    override fun displayCertificates(items: List<CertificateModel>, quantity: Int) {
        // With no certificates the summary shows the random label. Otherwise chance numbers are
        // joined per certificate with " | " and certificates with ", ": chances 12 and 34 plus a
        // certificate with 56 give "12 | 34, 56".
        val text = if (items.isEmpty()) getString(R.string.certificate_random, requireActivity().getCertificateTerm()) else items.map { certificate -> certificate.chances.map { it.number }.joinToString(" | ") }.joinToString(", ")
        root.fragmentProductCertificateSelectedTv.text = text
        // items and size are set one after the other, and each redraws the pager. size is the slot
        // count, so quantity beyond the chosen certificates shows as empty slots.
        certificatesAdapter?.items = items
        certificatesAdapter?.size = quantity
    }

    override fun displayCertificateFlowSelection(display: Boolean) {
        fragmentProductCertificatesContainerCl.setVisible(display)
    }

    override fun displayFriends(items: List<FriendModel>) {
        val adapter = ProductHomeFriendsAdapter(requireContext(), { presenter.onClickFriend(it) })
        adapter.items = items
        root.fragmentProductFriendsRv.setup(adapter)
        root.fragmentProductFriendsRv.isNestedScrollingEnabled = false
    }

    override fun displayBottomSheet(display: Boolean) {
        root.fragmentProductBottomSheetLl.setVisible(display)
    }

    override fun hideSheet() {
        // Posted so it runs after pending layout. The sheet content scrolls back to the top before
        // the sheet collapses.
        root.fragmentProductBottomSheetLl.post { root.fragmentProductBottomSheetLl.scrollTo(0, 0); setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED) }
    }

    override fun displayLoading(loading: Boolean) {
        // Pull-to-refresh is enabled only while loading, so the user cannot start a refresh
        // gesture at other times.
        root.fragmentProductSrl.isRefreshing = loading
        root.fragmentProductSrl.isEnabled = loading
    }

    override fun displaySnack(action: () -> Unit) {
        // getString needs an attached context, and load failures can arrive after the fragment has
        // been detached.
        if (getContext() == null) {
            return
        }
        root.fragmentProductParentCl.snack(getString(R.string.snack_error_msg), getString(R.string.snack_error_try_again_msg), { action() }, false)
    }

    override fun displayError(@StringRes res: Int) {
        Toast.makeText(requireActivity(), getString(res), Toast.LENGTH_SHORT).show()
    }

    override fun displayError(msg: String?) {
        Toast.makeText(requireActivity(), msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_SHORT).show()
    }

    override fun displayQuantity(quantity: Int) {
        root.fragmentProductQuantityTv.text = quantity.toString()
    }

    override fun displayTotal(total: Float) {
        root.fragmentProductPriceTv.text = total.formatCurrencyBRL()
    }


    override fun setNavigationTitle(navigationTitle: String?, showApcapImage: Boolean,
                                    showToolbarHelpIcon: Boolean, showNotificationIcon: Boolean) {
        (activity as? HomeActivity)?.setNavigationTitle(navigationTitle, showToolbarHelpIcon, showNotificationIcon = showNotificationIcon, showApcapImage = showApcapImage)
    }


    override fun displayBalance(balance: Float) {
        if (context != null) {
            root.fragmentProductPaymentUseBalanceTv.text = getString(R.string.resume_balance, balance.formatCurrencyBRL()).fromHtml()
            // A zero balance hides the balance payment option and its separator, though the label
            // text is still updated.
            root.fragmentProductPaymentUseBalanceSeparatorView.setVisible(balance != 0f)
            root.fragmentProductPaymentUseBalanceLl.setVisible(balance != 0f)
        }
    }

    override fun displayFriendName(name: String?) {
        root.fragmentProductFriendSelectedTv.text = name ?: getString(R.string.product_friends_not_selected)
    }

    override fun displaySelectedPayment(payment: String?, paintText: Boolean) {
        // A null payment shows the not-selected text. The tint spans only the payment string, so
        // the fallback text is never colored (span length 0).
        val text = SpannableStringBuilder(payment ?: getString(R.string.product_payment_not_selected))
        if (paintText) {
            val color = ContextCompat.getColor(requireActivity(), R.color.colorAccent)
            text.setSpan(ForegroundColorSpan(color), 0, payment?.length ?: 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        root.fragmentProductPaymentSelectedTv.text = text
    }

    override fun displaySelectedPaymentDrawable(@DrawableRes drawableRes: Int?) {
        // null hides the icon; non-card payments show no brand image this way.
        root.fragmentProductPaymentSelectedIv.setVisible(drawableRes != null)
        if (drawableRes != null) {
            root.fragmentProductPaymentSelectedIv.setImageDrawable(ResourcesCompat.getDrawable(resources, drawableRes, null))
        }
    }

    override fun displayBadProductError(msg: String?) {
        // The positive button goes through the presenter to the region change dialog.
        GenericDialog(requireActivity(), getString(R.string.ops), msg, true, getString(R.string.change_region), getString(R.string.cancel), object : GenericDialog.OnClickListener {
            override fun okClicked() {
                presenter.onClickChangeRegion()
            }
        }, cancelable = true).show()
    }

    override fun displayBadPaymentMethod(msg: String?) {
        GenericDialog(requireActivity(), getString(R.string.ops), msg, true, getString(R.string.prod_info_ok_button), getString(R.string.cancel), null, cancelable = true).show()
    }

    override fun openChangeRegionDialog() {
        val dialog = DialogProductSelection(requireActivity(), {
            // After a region is chosen, the home screen is started again with true passed to its
            // intent builder.
            startActivity(requireActivity().createHomeIntent(true))
        })
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun displayCreditCardRequiredError() {
        if (cardTypeErrorDialog == null) {
            cardTypeErrorDialog = GenericDialog(requireActivity(), getString(R.string.certificate_credit_card_dialog_title),
                    getString(R.string.certificate_credit_card_dialog_description), false, getString(R.string.certificate_credit_card_dialog_positive_btn), "", null, cancelable = true)
        }
        // The dialog is shown only when the stored preference allows it; otherwise the call has no
        // visible effect.
        if (PreferencesHelper.getInstance().showCreditCardError) {
            cardTypeErrorDialog?.show()
        }
    }

    override fun displayInsufficientBalanceError() {
        // The positive button opens the QR code screen on a HomeActivity host; any other host
        // ignores it.
        DialogGenericTwoButtons(requireActivity(),
                getString(R.string.resume_debit_error_title),
                getString(R.string.insuficient_balance_dialog_title),
                getString(R.string.okay),
                getString(R.string.cancel),
                {
                    (requireActivity() as? HomeActivity)?.openQrCode()
                }).show()
    }

    override fun displayProductLoadErrorDialog() {
        displaySomethingIsWrongDialog()
    }

    override fun setFullScreenBottomSheet() {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun setupAsBuyToMe() {
        // The two buy-to buttons mirror each other: the active one gets white text and the colored
        // cart, the other gets gray. The friends section shows only for a friend purchase.
        root.fragmentProductPaymentBuyToMeTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white, null))
        root.fragmentProductPaymentBuyToMeIv.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_new_cart, null))
        root.fragmentProductPaymentBuyToFriendTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_gray_almost_white, null))
        root.fragmentProductPaymentBuyToFriendIv.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_new_cart_gray, null))
        root.fragmentProductBuyToMeView.setVisible(false)
        root.fragmentProductFriendsContainerCl.setVisible(false)
        root.fragmentProductFriendsSeparatorView.setVisible(false)
        root.fragmentProductBuyToFriendView.setVisible(true)
    }

    override fun setupAsBuyToFriend() {
        root.fragmentProductPaymentBuyToFriendTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_white, null))
        root.fragmentProductPaymentBuyToFriendIv.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_new_cart, null))
        root.fragmentProductPaymentBuyToMeTv.setTextColor(ResourcesCompat.getColor(resources, R.color.color_gray_almost_white, null))
        root.fragmentProductPaymentBuyToMeIv.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_new_cart_gray, null))
        root.fragmentProductBuyToFriendView.setVisible(false)
        root.fragmentProductFriendsContainerCl.setVisible(true)
        root.fragmentProductFriendsSeparatorView.setVisible(true)
        root.fragmentProductBuyToMeView.setVisible(true)
    }

    override fun displayPaymentConfirmation(items: List<ListItemModel>) {
        root.fragmentProductConfirmPaymentRv.setup(TextAdapter(requireContext(), items))
    }

    override fun scrollDownToConfirmation() {
        // Posted so the scroll uses the sheet's laid-out height.
        root.fragmentProductBottomSheetLl.post { root.fragmentProductBottomSheetLl.fullScroll(View.FOCUS_DOWN) }
    }

    override fun openTimeoutDialog(product: String?) {
        // The dialog cannot be cancelled. Its button opens the extract screen for the given
        // product code.
        GenericDialog(requireContext(), getString(R.string.attention), getString(R.string.network_error_timeout), false, getString(R.string.try_again_later), onClickListener = object : GenericDialog.OnClickListener {
            override fun okClicked() {
                val intent = createExtractIntent(requireContext(), product)
                startActivity(intent)
            }

        }, cancelable = false).show()
    }

    override fun openImageDialog(url: String?) {
        ImageDialog(requireContext(), url).show()
    }

    /*
     * Override functions
     */
    override fun openFriendsActivity() {
        // The friends list and new-friend screens share request code 1932, so onActivityResult
        // handles a result from either as a friend.
        startActivityForResult(createFriendsActivityIntent(requireContext(), true), 1932)
    }

    override fun openNewFriendActivity() {
        startActivityForResult(createNewFriendActivityIntent(requireContext()), 1932)
    }

    override fun openAddCardsActivity() {
        startActivityForResult(createAddCardActivityIntent(requireContext()), 1936)
    }

    override fun openSearchCertificateActivity(step: Int, quantity: Int) {
        startActivityForResult(requireContext().createCertificateSearchIntent(quantity, step), 572)
    }

    override fun openCardCvvDialog(showFourthDigit: Boolean) {
        val dialog = CardSecurityCodeDialog(requireContext(), showFourthDigit = showFourthDigit, listener = object : CardSecurityCodeDialog.CardSecurityOnClickListener {
            override fun onClickOk(cvv: String) {
                presenter.onConfirmCardCvv(cvv)
            }
        })
        // The keyboard is requested visible so the code can be typed right away.
        dialog.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    override fun openTermsAndConditions(url: String) {
        requireContext().startActivityWithUrl(url)
    }

    override fun openUrlActivity(url: String) {
        // The redirect URL from a failed purchase opens through the home screen intent.
        startActivity(requireContext().createHomeIntent(url = url))
    }

    override fun openSuccessActivity(info: ResumeInfoModel, isToFriend: Boolean) {
        startActivity(requireContext().createSuccessActivityIntent(SuccessType.PRODUCT, info, toFriend = isToFriend))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK are ignored. For OK results the code requires data carrying the
        // matching extra, since both data!! and the cast throw otherwise.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1932 -> {
                    val extra = data!!.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND") as FriendModel
                    presenter.onReceivedFriendExtra(extra)
                }
                572 -> {
                    val extra = data!!.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CERTIFICATE") as CertificateModel
                    presenter.onReceivedCertificateExtra(extra)
                }
                1936 -> {
                    val extra = data!!.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CARD") as CreditCardResponse
                    presenter.onReceivedExtraCard(extra)
                }
            }
        }
    }
}

private const val REQ_CARD = 1936
private const val REQ_FRIEND = 1932
private const val SCROLL_THRESHOLD = 50
