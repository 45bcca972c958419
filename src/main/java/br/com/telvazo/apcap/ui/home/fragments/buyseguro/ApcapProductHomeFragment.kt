/*
 * Renders the insurance purchase screen and forwards every user action to a presenter, which calls
 * back through the display and open methods to redraw it. onViewCreated creates the presenter,
 * wires the bottom sheet and the click listeners, then asks the presenter to load data. The
 * expanded or collapsed state of the bottom sheet swaps the look of the price and quantity boxes.
 * Launch flags in the arguments can open the sheet expanded, scroll it down, or choose balance as
 * the payment. Cards added on another screen come back through onActivityResult to the presenter,
 * and the presenter is detached in onDestroy.
 */
package br.com.telvazo.apcap.ui.home.fragments.buyseguro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse
import br.com.telvazo.apcap.ui.addcard.createAddCardActivityIntent
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.cardsecuritycodemodal.CardSecurityCodeDialog
import br.com.telvazo.apcap.ui.dialogbuyinfo.DialogBuyInfo
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialoggenerictwobuttons.DialogGenericTwoButtons
import br.com.telvazo.apcap.ui.dialogimage.ImageDialog
import br.com.telvazo.apcap.ui.dialoglist.TextAdapter
import br.com.telvazo.apcap.ui.dialogproductselection.DialogProductSelection
import br.com.telvazo.apcap.ui.extract.createExtractIntent
import br.com.telvazo.apcap.ui.friends.createFriendsActivityIntent
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.home.fragments.product.ProductHomeBannerAdapter
import br.com.telvazo.apcap.ui.home.fragments.product.ProductHomeCardsAdapter
import br.com.telvazo.apcap.ui.newfriend.createNewFriendActivityIntent
import br.com.telvazo.apcap.ui.success.createSuccessActivityIntent
import br.com.telvazo.apcap.ui.success.SuccessType
import br.com.telvazo.apcap.ui.tickets.createTicketsIntent
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.snack
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl

/**
 * Implements the view half of the contract; each call looks its widgets up again from the inflated
 * layout rather than keeping them in fields.
 */
class ApcapProductHomeFragment : BaseFragment(), ApcapProductHomeContract.View {

    /**
     * Created in setPresenter during onViewCreated, so a callback that fires before then would
     * touch an uninitialized property.
     */
    private lateinit var presenter: ApcapProductHomeContract.Presenter

    /**
     * The layout inflated in onCreateView; methods use it and requireView() interchangeably to
     * find widgets.
     */
    private lateinit var root: View

    /**
     * Behavior of the NestedScrollView sheet, set in setBottomSheet; later state changes go
     * through setBottomSheetState so that the hideable flag stays in step.
     */
    private lateinit var bottomSheet: BottomSheetBehavior<View>

    /**
     * The last y at which the banner list moved the sheet. It only changes when a move passes 50,
     * so smaller moves keep being measured against the same base.
     */
    private var oldScroll: Int = 0

    /**
     * Built the first time it is needed and then reused, so repeated card errors do not build new
     * dialogs.
     */
    private var cardTypeErrorDialog: Dialog? = null

    override fun setPresenter() {
        // Each view creation gets a new presenter, and the presenter receives this fragment as its
        // view before any other call.
        presenter = ApcapProductHomePresenter()
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to the container here; the framework adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_apcap_home_product, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here. The presenter must exist before setBottomSheet, which may call
        // onShowBalanceAsPayment because of a launch flag, and the listeners are in place before
        // the presenter starts loading.
        setPresenter()
        setBottomSheet()
        setListeners()

        presenter.onViewCreated()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching disposes the presenter's pending requests and drops its view reference, so
        // responses that arrive late do nothing.
        presenter.detachView()
    }

    private fun setBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl))

        // The sheet starts non-hideable so the user cannot swipe it away; only setBottomSheetState
        // turns hiding on.
        bottomSheet.isHideable = false

        bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // does nothing
            }

            // Every state other than expanded, including dragging and settling, applies the
            // collapsed look.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setExpandedBottomSheetView()
                } else {
                    setCollapsedBottomSheetView()
                }
            }
        })

        // The flags are written by createApcapProductHomeFragment; a missing bundle or key reads
        // as not set.
        if (arguments?.getBoolean("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION") == true) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            scrollDownToConfirmation()
        }

        if (arguments?.getBoolean("br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE") == true) {
            setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            // Makes balance the payment and tells the presenter not to preselect the last used
            // card when the cards load.
            presenter.onShowBalanceAsPayment()
        }
    }

    /**
     * Collapsed look: accent borders, a transparent price box with accent text, and the buy
     * button, info button and indicator shown while the message is hidden.
     * setExpandedBottomSheetView is its mirror.
     */
    private fun setCollapsedBottomSheetView() {
        requireView().findViewById <ConstraintLayout>(R.id.seguroCl)
            .setBackgroundResource(R.drawable.bg_rounded_corners_stroke_accent)

        requireView().findViewById <ConstraintLayout>(R.id.valueCl).setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.color_transparent,
                activity?.theme))

        requireView().findViewById <TextView>(R.id.valueLabelTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.colorAccentSecondary,
                activity?.theme))
        requireView().findViewById <TextView>(R.id.valuePriceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.colorAccentSecondary,
                activity?.theme))

        requireView().findViewById <ConstraintLayout>(R.id.quantityCl)
            .setBackgroundResource(R.drawable.bg_rounded_corners_accent)

        requireView().findViewById<Button>(R.id.buyBtn).setVisible(true)

        requireView().findViewById<TextView>(R.id.messageTv).setVisible(false)
        requireView().findViewById<AppCompatImageButton>(R.id.valueInfoBtn).setVisible(true)
        requireView().findViewById<View>(R.id.indicator).setVisible(true)
    }

    /**
     * Expanded look: the price box is filled with white text, the quantity box is transparent, the
     * buy button, info button and indicator are hidden, and the message is shown.
     */
    private fun setExpandedBottomSheetView() {
        requireView().findViewById <ConstraintLayout>(R.id.seguroCl)
            .setBackgroundResource(R.drawable.bg_rounded_corners_stroke_accent_secondary)
        requireView().findViewById <ConstraintLayout>(R.id.valueCl)
            .setBackgroundResource(R.drawable.bg_rounded_corners_accent_secondary)

        requireView().findViewById <TextView>(R.id.valueLabelTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_white, activity?.theme))
        requireView().findViewById <TextView>(R.id.valuePriceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_white, activity?.theme))

        requireView().findViewById <ConstraintLayout>(R.id.quantityCl).setBackgroundColor(
            ResourcesCompat.getColor(resources, R.color.color_transparent,
                activity?.theme))

        requireView().findViewById<Button>(R.id.buyBtn).setVisible(false)
        requireView().findViewById<TextView>(R.id.messageTv).setVisible(true)
        requireView().findViewById<AppCompatImageButton>(R.id.valueInfoBtn).setVisible(false)
        requireView().findViewById<View>(R.id.indicator).setVisible(false)
    }

    private fun setListeners() {

        root.findViewById <RecyclerView>(R.id.fragmentProductBannersRv).addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                // Example: with oldScroll at 0, a y of 80 gives 80 > 50 and y grew, so the sheet
                // hides and oldScroll becomes 80. A later y of 20 gives 60 > 50 and y fell, so the
                // sheet collapses. A change of 50 or less does nothing.
                val shouldSlide: Boolean = Math.abs(oldScroll - y) > 50
                if (shouldSlide) {
                    if (oldScroll > y) {
                        setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                    } else {
                        setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN)
                    }

                    oldScroll = y
                }
            }
        }))

        root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).setOnClickListener { presenter.onClickTerms() }
        root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsVisibilityTv).setOnClickListener { presenter.onClickTermsVisibility() }

        root.findViewById <AppCompatImageView>(R.id.removeQuantityBtn).setOnClickListener { presenter.onClickMinusButton() }
        root.findViewById <AppCompatImageView>(R.id.addQuantityBtn).setOnClickListener { presenter.onClickPlusButton() }

        root.findViewById <AppCompatImageView>(R.id.removeQuantityBtn).setOnLongClickListener { presenter.onLongClickMinusButton(); return@setOnLongClickListener true }
        root.findViewById <AppCompatImageView>(R.id.addQuantityBtn).setOnLongClickListener { presenter.onLongClickPlusButton(); return@setOnLongClickListener true }

        root.findViewById <ConstraintLayout>(R.id.fragmentProductPaymentTypeContainerCl).setOnClickListener { presenter.onClickPaymentTypeContainer() }
        root.findViewById <LinearLayout>(R.id.fragmentProductPaymentAddCardLl).setOnClickListener { presenter.onClickPaymentCard() }
        root.findViewById <LinearLayout>(R.id.fragmentProductPaymentUseBalanceLl).setOnClickListener { presenter.onClickPaymentBalance() }
        root.findViewById <LinearLayout>(R.id.fragmentProductPaymentApplyCodeLl).setOnClickListener { presenter.onClickPaymentCoupon() }

        // The checkbox state is read at click time and passed in, so the presenter keeps no copy
        // of it.
        root.findViewById <ProgressButton>(R.id.fragmentProductConfirmPaymentConfirmBtn).setOnClickListener { presenter.onClickConfirmButton(root.findViewById <AppCompatCheckBox>(R.id.fragmentProductAgreeToTermsCb).isChecked) }
        root.findViewById <ProgressButton>(R.id.fragmentProductConfirmPaymentCancelBtn).setOnClickListener { presenter.onClickCancelButton() }

        // The buy button expands the sheet directly, without going through the presenter.
        root.findViewById<Button>(R.id.buyBtn).setOnClickListener { setFullScreenBottomSheet() }
        root.findViewById<AppCompatImageButton>(R.id.valueInfoBtn).setOnClickListener { presenter.onInfoBtnClick() }
    }

    private fun setBottomSheetState(state: Int) {
        // Hideable is on only while the hidden state is requested and off for every other state,
        // so a collapsed or expanded sheet cannot be dragged out of view.
        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.isHideable = true
        }

        if (state != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.isHideable = false
        }

        bottomSheet.state = state
    }


    override fun displayPaymentTypes(displayingPayments: Boolean) {
        // The arrow points down while the payment list is open, and the list of options shows or
        // hides along with it.
        root.findViewById <ImageView>(R.id.fragmentProductPaymentTypeTitleChangeIv).setImageDrawable(ResourcesCompat.getDrawable(resources, if (displayingPayments) R.drawable.ic_arrow_down else R.drawable.ic_arrow_black, null))
        root.findViewById <LinearLayout>(R.id.fragmentProductPaymentTypesLl).setVisible(displayingPayments)
    }

    override fun displayBanners(items: List<BannersHomeResponse>) {
        // Skipped when the fragment has no context, so no banners are shown while it is detached.
        context?.let {
            // Each banner click passes that banner's string to the presenter, which opens it in an
            // image dialog.
            val adapter =
                ProductHomeBannerAdapter(
                    it
                ) { position ->
                    presenter.onClickBanner(position)
                }
            adapter.items = items
            root.findViewById <RecyclerView>(R.id.fragmentProductBannersRv).setup(adapter)
        }
    }

    override fun displayCheckBox(checked: Boolean, text: String?) {
        root.findViewById <AppCompatCheckBox>(R.id.fragmentProductAgreeToTermsCb).isChecked = checked
        // ORs in the underline flag so that the other paint flags stay set.
        root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).paintFlags = root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // A null text from the app config falls back to the default terms string.
        root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).text = text ?: getString(R.string.home_agree_to_terms)
    }

    override fun displayFullTerms(display: Boolean) {
        if (display) {
            // The terms show in full with no line limit when display is true and shrink to two
            // lines otherwise, with the toggle label swapped to match.
            root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).maxLines = Integer.MAX_VALUE
            root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsVisibilityTv).text = getString(R.string.product_see_less)
        } else {
            root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsTv).maxLines = 2
            root.findViewById <TextView>(R.id.fragmentProductAgreeToTermsVisibilityTv).text = getString(R.string.product_see_more)
        }
    }

    override fun displayCards(items: List<CreditCardResponse>) {
        val adapter =
            ProductHomeCardsAdapter(
                requireContext()
            ) { position ->
                presenter.onClickCard(position)
            }

        adapter.items = items

        root.findViewById <RecyclerView>(R.id.fragmentProductCardsRv).setup(adapter)
        // Nested scrolling is off so the card list scrolls with the sheet around it rather than on
        // its own.
        root.findViewById <RecyclerView>(R.id.fragmentProductCardsRv).isNestedScrollingEnabled = false
    }

    override fun displayBottomSheet(display: Boolean) {
        root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl).setVisible(display)
    }

    override fun hideSheet() {
        // Posted to the sheet's queue so it runs after pending layout; it hides the message,
        // scrolls the sheet back to the top, then collapses it.
        root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl).post {
            requireView().findViewById<TextView>(R.id.messageTv).setVisible(false)
            root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl).scrollTo(0,0)
            setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    override fun displayLoading(loading: Boolean) {
        // isEnabled follows loading as well, so the swipe layout only responds while a load is
        // showing.
        root.findViewById <SwipeRefreshLayout>(R.id.fragmentProductSrl).isRefreshing = loading
        root.findViewById <SwipeRefreshLayout>(R.id.fragmentProductSrl).isEnabled = loading
    }

    override fun displaySnack(action: () -> Unit) {
        // The presenter's retry lambda is wrapped and handed to snack with the error and try-again
        // texts; nothing is shown without a context.
        context?.run {
            snack(
                root.findViewById <CoordinatorLayout>(R.id.fragmentProductParentCl),
                "${getString(R.string.snack_error_msg)}",
                "${getString(R.string.snack_error_try_again_msg)}",
                { action() }
            )
        }
    }


    override fun displayError(res: Int) {
        // res is a string resource id, such as the presenter's messages for unaccepted terms or a
        // missing payment.
        val msg = getString(res)
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun displayError(msg: String?) {
        // A null message falls back to a generic error label.
        val error = msg ?: getString(R.string.placeholder_error_label)

        Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
    }

    override fun displayQuantity(quantity: String) {
        root.findViewById <TextView>(R.id.quantityTv).text = quantity
    }

    override fun displayValue(value: String) {
        root.findViewById <TextView>(R.id.valuePriceTv).text = value
    }

    override fun displayTotal(total: Float) {
        // The total is formatted as currency and inserted into an HTML string resource, so the
        // resource's markup styles it.
        root.findViewById <TextView>(R.id.valueTotalTv).text =
            fromHtml(getString(R.string.value_total, total.formatCurrencyBRL()))
    }

    override fun setNavigationTitle(
        navigationTitle: String?,
        showToolbarHelpIcon: Boolean,
        showNotificationIcon: Boolean
    ) {
        (activity as? HomeActivity)?.setNavigationTitle(
            navigationTitle,
            showToolbarHelpIcon = showToolbarHelpIcon,
            showNotificationIcon = showNotificationIcon
        )
    }

    override fun displayBalance(balance: Float) {
        context?.run {
            // A balance of zero hides both the balance option and its separator; any nonzero
            // value, for example 12.5, shows them with the formatted amount.
            root.findViewById <TextView>(R.id.fragmentProductPaymentUseBalanceTv).text = fromHtml(getString(R.string.resume_balance, balance.formatCurrencyBRL()))
            root.findViewById <View>(R.id.fragmentProductPaymentUseBalanceSeparatorView).setVisible(balance != 0F)
            root.findViewById <LinearLayout>(R.id.fragmentProductPaymentUseBalanceLl).setVisible(balance != 0F)
        }
    }

    override fun displaySelectedPayment(payment: String?, paintText: Boolean) {
        // A null payment shows the not-selected text, and the span below then has length 0, so
        // paintText colors nothing.
        val selectedText =
            SpannableStringBuilder(payment ?: getString(R.string.product_payment_not_selected))
        if (paintText) {
            selectedText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorAccent
                    )
                ), 0, payment?.length ?: 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        root.findViewById <TextView>(R.id.fragmentProductPaymentSelectedTv).text = selectedText
    }

    override fun displaySelectedPaymentDrawable(drawableRes: Int?) {
        // A null resource hides the icon and leaves its previous drawable in place.
        root.findViewById <ImageView>(R.id.fragmentProductPaymentSelectedIv).setVisible(drawableRes != null)
        drawableRes?.let {
            root.findViewById <ImageView>(R.id.fragmentProductPaymentSelectedIv).setImageDrawable(ResourcesCompat.getDrawable(resources, it, null))
        }
    }

    override fun displayBadProductError(msg: String?) {
        // The positive button goes through the presenter to openChangeRegionDialog.
        GenericDialog(
            requireActivity(),
            getString(R.string.ops),
            msg,
            true,
            getString(R.string.change_region),
            getString(R.string.cancel),
            object : GenericDialog.OnClickListener {
                override fun okClicked() {
                    presenter.onClickChangeRegion()
                }
            },
            null,
            true
        ).show()
    }

    override fun displayBadPaymentMethod(msg: String?) {
        // Built like displayBadProductError but with no click listener on either button.
        GenericDialog(
            requireActivity(),
            getString(R.string.ops),
            msg,
            true,
            getString(R.string.prod_info_ok_button),
            getString(R.string.cancel),
            null,
            null,
            true
        ).show()
    }

    override fun openChangeRegionDialog() {
        // Confirming a region restarts the home screen in a fresh task. Touches outside the
        // dialog do not dismiss it.
        DialogProductSelection(requireActivity()
        ) {
            startActivity(
                requireActivity().createHomeIntent(true)
            )
        }.apply {
            this.setCanceledOnTouchOutside(false)
            this.show()
        }
    }

    override fun displayCreditCardRequiredError() {
        // The dialog is built once; each call decides from the stored preference whether it is
        // shown.
        if (cardTypeErrorDialog == null) {
            cardTypeErrorDialog = GenericDialog(
                requireActivity(),
                getString(R.string.certificate_credit_card_dialog_title),
                getString(R.string.certificate_credit_card_dialog_description),
                false,
                getString(R.string.certificate_credit_card_dialog_positive_btn),
                "",
                null,
                null,
                true
            )
        }

        val preferences = PreferencesHelper.getInstance()

        if (preferences.getShowCreditCardError()) {
            cardTypeErrorDialog?.show()
        }
    }

    override fun displayInsufficientBalanceError() {
        // The positive action opens the QR code screen through HomeActivity; nothing happens if
        // the host is a different activity.
        DialogGenericTwoButtons(
            requireActivity(),
            getString(R.string.resume_debit_error_title),
            getString(R.string.insuficient_balance_dialog_title),
            getString(R.string.okay),
            getString(R.string.cancel),
            {
                (requireActivity() as? HomeActivity)?.openQrCode()
            })
            .show()
    }

    override fun displayProductLoadErrorDialog() {
        displaySomethingIsWrongDialog()
    }

    override fun setFullScreenBottomSheet() {
        setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun displayPaymentConfirmation(items: List<ListItemModel>) {
        // Rebuilds the confirmation list from the presenter's transaction summary on every update.
        root.findViewById <RecyclerView>(R.id.fragmentProductConfirmPaymentRv).setup(TextAdapter(requireContext(), items))
    }

    override fun scrollDownToConfirmation() {
        // Posted so the scroll runs after the sheet lays out its new content; FOCUS_DOWN scrolls
        // to the bottom.
        root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl).post {
            root.findViewById <NestedScrollView>(R.id.fragmentProductBottomSheetLl).fullScroll(View.FOCUS_DOWN)
        }
    }

    override fun openTimeoutDialog(product: String?) {
        // Its only button leads to the extract screen for the product code that the presenter
        // passes.
        GenericDialog(
            requireContext(),
            getString(R.string.attention),
            getString(R.string.network_error_timeout),
            false,
            getString(R.string.try_again_later),
            null,
            object : GenericDialog.OnClickListener {
                override fun okClicked() {
                    startActivity(createExtractIntent(requireContext(), product = product))
                }
            },
            null,
            false
        ).show()
    }

    override fun openImageDialog(url: String?) {
        ImageDialog(requireContext(), url).show()
    }

    override fun openFriendsActivity() {
        // Both friend screens use request code 1932, while adding a card uses 1936, which
        // onActivityResult checks.
        startActivityForResult(createFriendsActivityIntent(requireContext(), isSelection = true), 1932)
    }

    override fun openNewFriendActivity() {
        startActivityForResult(createNewFriendActivityIntent(requireContext()), 1932)
    }

    override fun openAddCardsActivity() {
        // The result is read in onActivityResult under the same code, 1936.
        startActivityForResult(createAddCardActivityIntent(requireContext()), 1936)
    }

    override fun openCardCvvDialog(showFourthDigit: Boolean) {
        // The entered code goes straight to the presenter, which stores it on the card and posts
        // the purchase.
        CardSecurityCodeDialog(requireContext(), showFourthDigit, false, object : CardSecurityCodeDialog.CardSecurityOnClickListener {
            override fun onClickOk(cvv: String) {
                presenter.onConfirmCardCvv(cvv)
            }
        }).apply {
            // Asks for the keyboard to open together with the dialog.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }.show()
    }

    override fun openTermsAndConditions(url: String) {
        // Opened through the context's URL helper, not through the home screen as openUrlActivity
        // does.
        requireContext().startActivityWithUrl(url)
    }

    override fun openUrlActivity(url: String) {
        // A redirect URL from a failed purchase opens in the home screen, passed as its url
        // argument.
        startActivity(
            requireContext().createHomeIntent(
                url = url
            )
        )
    }

    override fun openSuccessActivity(info: ResumeInfoModel, isToFriend: Boolean) {
        // A regular purchase goes to the success screen as an insurance result, marked when it was
        // bought for a friend.
        startActivity(
            requireContext().createSuccessActivityIntent(
                SuccessType.INSURANCE,
                resumeInfo = info,
                toFriend = isToFriend
            )
        )
    }

    override fun openSuccessActivity(
        data: InstantaneoResponse,
        resume: ResumeInfoModel
    ) {
        // An instant result goes to the tickets screen instead, with the raw response and its
        // summary.
        startActivity(
            requireContext().createTicketsIntent(
                data = data,
                resume = resume
            )
        )
    }

    override fun displayInfoDialog(item: InsuranceItemModel) {
        context?.let {
            DialogBuyInfo(it, item).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful add-card result is handled. The new card arrives serialized under the
        // EXTRA_CARD key and goes to the presenter, which reloads the cards and selects it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1936) {
            val card = data!!.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CARD") as CreditCardResponse

            presenter.onReceivedExtraCard(card)
        }
    }

    companion object {
        /**
         * Both flags are always written, false by default, and setBottomSheet reads them back.
         */
        fun createApcapProductHomeFragment(openIndication: Boolean = false, openWithBalance: Boolean = false): ApcapProductHomeFragment {
            val fragment = ApcapProductHomeFragment()

            val bundle = Bundle()
            bundle.putBoolean("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION", openIndication)
            bundle.putBoolean("br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE", openWithBalance)

            fragment.arguments = bundle

            return fragment
        }
    }

}

private val SCROLL_THRESHOLD = 50

private val REQ_CARD = 1936

private val REQ_FRIEND = 1932
