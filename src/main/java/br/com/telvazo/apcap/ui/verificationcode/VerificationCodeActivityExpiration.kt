/*
 * Handles the screen where the user types the numeric verification code sent to their phone or
 * e-mail before setting a new password. onCreate builds the layout, creates the presenter from the
 * intent extras and asks it for user info. The presenter then drives the view through the contract
 * methods: loading state, masked destination text, errors, call-center options, and finally
 * navigation to the new-password screen with the typed code and the presenter's cpf. Call-center
 * phone and mail values are read from the shared app config in PreferencesHelper. They feed both
 * the labels and the dial and e-mail intents.
 */
package br.com.telvazo.apcap.ui.verificationcode

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.newPassword.createNewPasswordActivityIntent
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialog
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialogType
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.showLongToast
import kotlinx.android.synthetic.main.activity_verification_code.*
import org.jetbrains.anko.intentFor

class VerificationCodeActivityExpiration : ExpirationBaseActivity(), VerificationCodeContract.View {

  /**
   * Assigned only in setPresenter during setup, so any use before onCreate has run setup throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var presenter: VerificationCodeContract.Presenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setup()
    // A code is requested as soon as the screen first opens, not when it is recreated. The resend
    // button repeats this call.
    if (savedInstanceState == null) {
      presenter.sendCode()
    }
    setupCallCenter()
  }

  override fun onResume() {
    super.onResume()
    presenter.onActivityResumed()
  }

  override fun setupWebAttendance(attendance: AtendimentoWeb?) {
    // A null attendance leaves the static call-center block as it is. Otherwise the static block
    // is swapped for the dynamic one, whose button goes to the same presenter click as the static
    // row.
    attendance?.let {
      viewCallCenterStaticInfoContainer.setVisible(false)
      viewCallCenterDynamicContainerLl.setVisible(true)
      viewCallCenterTitleTv.text = it.titulo
      viewCallCenterDescriptionTv.text = it.descricao
      viewCallCenterBtn.text = it.textoBotao
      viewCallCenterBtn.setOnClickListener {
        presenter.onCallCenterClick()
      }
    }
  }

  private fun setup() {
    setContentView(R.layout.activity_verification_code)

    setToolbar(getString(R.string.verification_code_title), true)
    // The pull gesture is turned off, so the refresh layout serves only as a loading indicator
    // toggled by displayLoading.
    swiperefresh_verification_Code.isEnabled = false
    codeEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER

    nextButton.setOnClickListener {
      presenter.onNextButtonPressed(codeEditText.text)
    }

    resend_code_button.setOnClickListener {
      presenter.sendCode()
    }

    // The presenter must be created here, before loadUserInfos. The click listeners above only run
    // later, so they safely reach the lateinit field.
    setPresenter()
    presenter.loadUserInfos()
  }

  private fun setupCallCenter() {
    callCenterPhoneTextView.text = PreferencesHelper.getInstance().appConfig?.sacapp
    callCenterMailTextView.text = PreferencesHelper.getInstance().appConfig?.sacmail
    callCenterLl.setOnClickListener { presenter.onCallCenterClick() }
  }

  override fun openPhoneEmailDialog() {
    PhoneEmailDialog(this, PhoneEmailDialogType.CALL_CENTER, object :
      PhoneEmailDialog.DialogListener {
      override fun onClick(isCellphone: Boolean) {
        // Hands the user's choice to the presenter instead of dialing or mailing directly.
        presenter.onCallCenterAction(isCellphone)
      }
    }).show()
  }

  override fun openDial() {
    startActivity(
        Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:${PreferencesHelper.getInstance().appConfig?.sacapp}")
        )
    )
  }

  override fun openEmail() {
    val mailAddress: String? = PreferencesHelper.getInstance().appConfig?.sacmail
    startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailAddress, null)))
  }

  override fun showError(message: String?) {
    // A null message falls back to the generic placeholder error text.
    showLongToast(message ?: getString(R.string.placeholder_error_label))
  }

  override fun displayLoading(loading: Boolean) {
    swiperefresh_verification_Code.isRefreshing = loading
    swiperefresh_verification_Code.isEnabled = loading
  }

  override fun setPresenter() {
    // This literal key matches the one written by createVerificationCodeIntent. A missing extra
    // defaults to the phone flow.
    val isPhone = intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_IS_PHONE", true)
    val cpf = intent.getStringExtra(Constants.EXTRA_CPF)
    presenter = VerificationCodePresenter(isPhone, cpf)
    presenter.attachView(this)
  }

  override fun openNewPassword() {
    // toInt throws on empty text or on numbers beyond Int range, and it drops leading zeros, so
    // "0123" is passed on as 123.
    val code = codeEditText.text.toInt()
    startActivity(
        createNewPasswordActivityIntent(
            code,
            presenter.cpf
        )
    )
  }

  // Masks the beginning of the phone number or of the e-mail user before showing it
  override fun displayText(text: String, isPhone: Boolean) {
    // Hides the first five characters, e.g. "11987654321" shows as "*****654321". replaceFirst() masks
    // only the first occurrence of that prefix, and numbers of five characters or fewer fall to the e-mail
    // branch.
    if (isPhone && text.length > 5) {
      val ddd = text.substring(0, 5)
      // The ZA flavor only picks the _BLUE string variant; the masking is the same in both
      // branches.
      if (Constants.IS_FLAVOR_ZA) {
        verificationDestinationTV.text = getString(
            R.string.new_password_message_phone_BLUE, text.replaceFirst(
            ddd, "*****"
        )
        ).fromHtml()
      } else {
        verificationDestinationTV.text = getString(
            R.string.new_password_message_phone, text.replaceFirst(
            ddd, "*****"
        )
        ).fromHtml()
      }
    } else {
      if (text.indexOf("@") > 2) {
        val email = text.substring(0, text.indexOf("@") - 2)
        if (Constants.IS_FLAVOR_ZA) {
          verificationDestinationTV.text = getString(
              R.string.new_password_message_email_BLUE, text.replaceFirst(
              email, "*****"
          )
          ).fromHtml()
        } else {
          verificationDestinationTV.text = getString(
              R.string.new_password_message_email, text.replaceFirst(
              email, "*****"
          )
          ).fromHtml()
        }
      } else {
        verificationDestinationTV.text = getString(
            R.string.new_password_message_not_found
        ).fromHtml()
      }
    }
  }
}

/**
 * Packs the phone flag and cpf as extras for setPresenter to read back when the activity starts.
 */
fun Context.createVerificationCodeIntent(isPhone: Boolean, cpf: String): Intent =
    intentFor<VerificationCodeActivityExpiration>(
        "br.com.ideamaker.apcapsp.EXTRA_IS_PHONE" to isPhone,
        "br.com.ideamaker.apcapsp.EXTRA_CPF" to cpf
    )
