/*
 * Lets the user enter a payment card by typing it or scanning it with the camera, and mirrors each
 * field onto an on-screen card preview as it is typed. The activity is the View of a presenter
 * that owns the decisions: the scan menu item asks it for camera permission, and the finish button
 * sends the validated card data to it. Permission requests go through a helper bound to request
 * code 924, and a granted permission starts the card.io scanner under SCAN_CARD_REQUEST_CODE. The
 * scanner's result returns through onActivityResult to the presenter, while displayCard fills the
 * inputs and preview from a scanned card.
 */
package br.com.telvazo.apcap.ui.addcard

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.content.res.AppCompatResources
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.utils.DateNumberPickerDialog
import br.com.telvazo.apcap.utils.extensions.CreditCardType
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByRegex
import br.com.telvazo.apcap.utils.extensions.getCreditCardType
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.str
import br.com.telvazo.apcap.utils.extensions.withoutSpaces
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_payment.*

import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class AddCardActivity : ExpirationBaseActivity(), AddCardContract.View {

    private var debitCardDialog: Dialog? = null
    private lateinit var mPermissionDispatcher: PermissionDispatcherHelper
    /**
     * Created and attached on first access; onDestroy also reads it, so a presenter is built and
     * detached even if the screen never used it.
     */
    private val mPresenter: AddCardContract.Presenter by lazy { AddCardPresenter().apply { attachView(this@AddCardActivity) } }
    /**
     * Request code for the scanner; onActivityResult matches against it.
     */
    val SCAN_CARD_REQUEST_CODE = 926

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        setToolbar(str(R.string.payment_title), true)
        setPresenter()
        setListener()
        setupPermissionDispatcher()
    }

    override fun onResume() {
        super.onResume()

        // Posted so the scroll runs after layout, putting the form back at the top on every
        // resume.
        scrollView.post { scrollView.scrollTo(0, 0) }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setPresenter() {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.new_card_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Any other item, including the toolbar's up arrow, is treated as back.
            R.id.action_scan_card -> mPresenter.askPermission(Manifest.permission.CAMERA)
            else -> onBackPressed()
        }
        return true
    }

    override fun dispatchPermissions() {
        mPermissionDispatcher.dispatchPermissions()
    }

    override fun displayPermissionDialog() {
        // Explains the camera request before dispatching it, greeting the user by the first
        // space-separated word of the stored user name.
        GenericDialog(this,
            getString(R.string.permission_title),
            getString(R.string.permission_camera, PreferencesHelper.getInstance().prefUserName.split(" ")[0]),
            onClickListener = object : GenericDialog.OnClickListener {
                override fun okClicked() {
                    mPermissionDispatcher.dispatchPermissions()
                }
            }
        ).show()
    }

    private fun setupPermissionDispatcher() {
        // The 924 passed here must match the code checked in onRequestPermissionsResult, or
        // results never reach this callback.
        mPermissionDispatcher = PermissionDispatcherHelper(this, 924, arrayOf(Manifest.permission.CAMERA),
            object : PermissionDispatcherHelper.OnPermissionResult {
                override fun onAllPermissionsGranted(requestCode: Int) {
                    // Records the grant in preferences before opening the scanner.
                    PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.CAMERA, true)
                    openScanCard()
                }

                override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>, deniedPermissionsWithNeverAskAgainOption: List<String>) {
                    Toast.makeText(this@AddCardActivity, getString(R.string.permission_camera_denied), Toast.LENGTH_LONG).show()
                }
            })
    }

    private fun setListener() {

        paymentFinishBtn.setOnClickListener {
            validateAll()
        }

        // Recomputes the preview on every edit: the number is stripped of spaces before the card
        // type and brand icon are looked up.
        paymentCardNumberCet.editText.textChangedListener {

            afterTextChanged {

                cardNumberTV.text = paymentCardNumberCet.text

                val cardType = it?.let { getCreditCardType(withoutSpaces(it.toString())) }

                // A null Editable gives a null cardType, which does not match INVALIDO and so
                // falls into the coloured branch.
                when (cardType) {
                    // An unrecognised number clears the brand icon and shows a gray card with dark
                    // text.
                    CreditCardType.INVALIDO -> {

                        cardFlagIV.setImageDrawable(null)
                        bgCreditCardIv.setImageDrawable(AppCompatResources.getDrawable(this@AddCardActivity, R.drawable.ic_credit_card_gray))

                        cardNumberTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardNameTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardExpireTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardExpireLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardNameLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardExpireLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))
                        cardNumberLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_almos_dark))

                    }
                    else -> {
                        // Any other type shows the orange card with white text and the brand icon
                        // chosen by regex on the spaceless digits.
                        bgCreditCardIv.setImageDrawable(AppCompatResources.getDrawable(this@AddCardActivity, R.drawable.ic_credit_card_orange))

                        cardNumberTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardNameTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardExpireTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardExpireLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardNameLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardExpireLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))
                        cardNumberLabelTV.setTextColor(getColorRes(this@AddCardActivity, R.color.color_white))

                        cardFlagIV.setImageDrawable(AppCompatResources.getDrawable(this@AddCardActivity, getCreditCardFlagResourceByRegex(withoutSpaces((it ?: "").toString()))))
                    }
                }
            }

        }

        paymentNameCet.editText.textChangedListener {
            afterTextChanged {

                cardNameTV.text = it

            }
        }

        paymentCardValidityCet.editText.textChangedListener {
            afterTextChanged {

                cardExpireTV.text = it

            }
        }

        // Focusing the validity field opens a month/year picker instead of typing; focus is
        // cleared so the next tap opens it again.
        paymentCardValidityCet.editText.onFocusChange { _, selected ->
            if (selected) {
                DateNumberPickerDialog(this@AddCardActivity, { mes: Int, ano: Int ->

                    paymentCardValidityCet.clearFocus()

                    // Pads the month and keeps two year digits: month 3 gives 03/YY, length 5,
                    // kept as is; month 11 gives 011/YY, length 6, so the first character is
                    // dropped to give 11/YY.
                    var data = "0${mes}/${ano.toString().takeLast(2)}"

                    if (data.length == 6) {
                        data = data.substring(1)
                    }

                    paymentCardValidityCet.editText.setText(SpannableStringBuilder(data))

                    cardExpireTV.text = paymentCardValidityCet.editText.text

                }).show()
            }
        }

        // Only the debit toggle is reported to the presenter; the credit toggle is read only when
        // submitting.
        debitButton.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.onDebitOptionClick(isChecked)

        }

    }

    /**
     * Guards submission: a card type must be chosen, then the number, validity and name fields are
     * validated in that order, stopping at the first invalid one with a toast. The values sent
     * come from the preview TextViews, which the listeners keep in step with the inputs.
     */
    private fun validateAll() {

        if (!creditButton.isChecked && !debitButton.isChecked) {
            showLongToast(this, "Selecione se o cartão é de débito ou crédito")
            return
        }

        for (card in listOf(
            paymentCardNumberCet, paymentCardValidityCet, paymentNameCet
        )) {
            card.validate()
            if (!card.isFieldValid()) {
                showLongToast(this, "Dados do cartão inválidos")
                return
            }
        }

        // 1 = debit card, 2 = credit card
        mPresenter.addCard(withoutSpaces(cardNumberTV.text.toString()), cardNameTV.text.toString(),
            cardExpireTV.text.toString(), if (debitButton.isChecked) 1 else 2)

    }

    override fun displayDebitCardDialog() {

        // Built once and reused, so repeated debit toggles show the same dialog instance.
        if (debitCardDialog == null) {
            debitCardDialog = GenericDialog(
                this,
                getString(R.string.attention),
                getString(R.string.card_is_debit_dialog_description),
                false,
                getString(R.string.prod_info_ok_button),
                ""
            )
        }

        debitCardDialog?.show()
    }

    override fun displayError(msg: String?) {
        // A null message shows nothing.
        msg?.let { showLongToast(this, it) }
    }

    override fun displayLoading(loading: Boolean) {
        paymentFinishBtn.setLoading(loading)
    }

    /**
     * The result is returned only when the user confirms the dialog: the card goes back as a
     * Serializable extra with RESULT_OK and the activity closes.
     */
    override fun displaySuccess(card: CreditCardResponse) {

        GenericDialog(this@AddCardActivity,
            onClickListener = object : GenericDialog.OnClickListener {
                override fun okClicked() {

                    val intent = Intent()
                    intent.putExtra("br.com.ideamaker.apcapsp.EXTRA_CARD", card as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            },
            dialogSubtitle = getString(R.string.cards_success_body),
            dialogTitle = getString(R.string.cards_success_title)).show()

    }

    private fun openScanCard() {

        // Expiry is required and scanned, while confirmation and manual entry screens are
        // suppressed, so the scanner returns directly after a read.
        val intent = Intent(this, CardIOActivity::class.java)
        intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
        intent.putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)

        intent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
        intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
        intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
        intent.putExtra("io.card.payment.intentSenderIsPayPal", false)
        intent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, getColorRes(this, R.color.colorAccent))
        startActivityForResult(intent, SCAN_CARD_REQUEST_CODE)

    }

    /**
     * Fills both the inputs and the preview from a scanned card; setting the input text also
     * triggers the text listeners above.
     */
    override fun displayCard(card: CreditCard) {
        cardNumberTV.text = card.cardNumber

        paymentCardNumberCet.setText(card.cardNumber)

        cardNameTV.text = card.cardholderName

        paymentNameCet.setText(card.cardholderName)

        // The year is reduced with % 100 and the month padded as in the picker, so month 11 gives
        // 011/YY, trimmed to 11/YY.
        val month = "0${card.expiryMonth}/${card.expiryYear % 100}"
        var expireDate: String? = if (month.length == 6) month.substring(1) else month
        // Anything other than exactly five characters becomes null; a year whose remainder is
        // below 10 gives something like 03/5 and is cleared.
        expireDate = if (expireDate?.length == 5) expireDate else null
        cardExpireTV.text = expireDate

        paymentCardValidityCet.setText(expireDate)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the dispatcher's own request code is forwarded to it.
            924 -> mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SCAN_CARD_REQUEST_CODE ->
                data?.let {
                    // A cancelled scan may return no data or no result extra; either case is
                    // ignored and nothing reaches the presenter.
                    if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                        mPresenter.receivedCard(data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT))
                    }

                }
        }
    }



}
