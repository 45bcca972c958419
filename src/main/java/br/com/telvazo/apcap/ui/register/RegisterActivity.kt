/*
 * Runs a three-step sign-up flow as the view half of an MVP pair. The three step fragments are
 * built once and swapped into fragment_container by page index. The next button asks the current
 * step to validate its fields. The step callbacks pass field values to the presenter and move
 * mPage forward, while back presses move it down. mPage tracks the current step and mPreviousPage
 * the last page shown, which only sets the slide direction. Dialogs for an existing user, success,
 * errors and the code prompt are raised through the View methods.
 */
package br.com.telvazo.apcap.ui.register

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.UserDataByCpfResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.ui.cardsecuritycodemodal.CardSecurityCodeDialog
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialoggenerictwobuttons.DialogGenericTwoButtons
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.register.step1.RegisterStepOneFragment
import br.com.telvazo.apcap.ui.register.step2.RegisterStepTwoFragment
import br.com.telvazo.apcap.ui.register.step3.RegisterStepThreeFragment
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.showToast
import br.com.telvazo.apcap.utils.extensions.str
import br.com.telvazo.apcap.utils.helpers.LoggerHelper
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), RegisterContract.View, RegisterStepOneFragment.OnAnswersFieldsStepOne,
        RegisterStepTwoFragment.OnAnswersFieldsStepTwo, RegisterStepThreeFragment.OnAnswersFieldsStepThee {

    // Shared by displayErrorDialog and displaySmsError: each call dismisses the previous dialog
    // and builds a new one with its own message and handler.
    private var twoButtonsDialog: Dialog? = null

    // Created once in setupFragments and reused on every page change, never rebuilt during
    // navigation.
    private lateinit var mStepOne: RegisterStepOneFragment
    private lateinit var mStepTwo: RegisterStepTwoFragment
    private lateinit var mStepThree: RegisterStepThreeFragment

    // Indexed by page (0 is step one, 1 is step two, 2 is step three); typed Any, so each use
    // casts to Fragment, and an index outside 0..2 throws.
    private lateinit var mFragments: Array<Any>

    private lateinit var mPresenter: RegisterContract.Presenter

    // mPage is the step being filled in; mPreviousPage is the last index passed to displayFragment
    // and only chooses the animation direction.
    private var mPage: Int = 0
    private var mPreviousPage: Int = 0

    // Reads through to the presenter on every access, so it throws if used before setPresenter has
    // initialised mPresenter.
    val user: UserResponse
        get() = mPresenter.getUser()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        setup()
        // The welcome dialog appears only when the intent carries a non-null CPF under the key
        // createRegisterActivityIntent writes; setup has already passed the same value, possibly
        // null, to step one.
        intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_CPF")?.let {
            GenericDialog(this, getString(R.string.welcome_to_apcap),
                    getString(R.string.please_enter_your_data)).show()
        }
    }

    // Order matters: mFragments must exist before setupInitiateView indexes it, and the presenter
    // is attached last, so nothing earlier may touch mPresenter.
    private fun setup() {
        setToolbar(str(R.string.register_title), true)

        setupFragments()
        setupInitiateView()
        setClickListener()
        setPresenter()
    }

    private fun setupFragments() {
        mStepOne = RegisterStepOneFragment(intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_CPF"))
        mStepTwo = RegisterStepTwoFragment()
        mStepThree = RegisterStepThreeFragment()
        mFragments = arrayOf(mStepOne, mStepTwo, mStepThree)
    }

    override fun displayFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Moving to a higher index, e.g. 0 to 1, uses the upward slide pair; an equal or lower
        // index, e.g. 2 to 1, uses the downward pair.
        if (position > mPreviousPage) {
            transaction.setCustomAnimations(R.anim.slide_out_up, R.anim.slide_in_up)
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down)
        }
        // Updated before the commit so the next call compares against this position.
        mPreviousPage = position
        transaction.replace(R.id.fragment_container, mFragments[position] as Fragment).commit()
    }

    override fun displayloading(loading: Boolean) {
        register_next_button.setLoading(loading)
    }

    // On pages 1 and 2, back goes one step down instead of leaving. The label returns to "Próximo"
    // because reaching step three changed it to "Finalizar Cadastro". On page 0 the presenter is
    // detached before the activity finishes.
    override fun onBackPressed() {
        if (mPage > 0) {
            mPage--
            mPresenter.getFragment(mPage)
            register_next_button.text = "Próximo"
            enableButton(true)
        } else {
            mPresenter.detachView()
            super.onBackPressed()
        }
    }

    override fun setPresenter() {
        mPresenter = RegisterPresenter()
        mPresenter.attachView(this)
    }

    // Shows the first page directly, with no animation and without the presenter; mPreviousPage is
    // still 0, which matches.
    private fun setupInitiateView() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, mFragments[mPage] as Fragment).commit()
    }

    // A tap only triggers validation of the current step; mPage changes later, in the step answer
    // callbacks. Any other mPage value than 0, 1 or 2 does nothing.
    private fun setClickListener() {
        register_next_button.setOnClickListener {
            if (mPage == 0)
                mStepOne.verifyFields()
            else if (mPage == 1)
                mStepTwo.verifyFields()
            else if (mPage == 2)
                mStepThree.verifyFields()
        }
    }

    // Valid answers move mPage from 0 to 1 and request that page from the presenter; invalid ones
    // keep the page and show a toast.
    override fun stepOneAnswersFields(answers: Boolean) {
        if (answers) {
            mPage++
            mPresenter.getFragment(mPage)
        } else {
            showLongToast(this, "Preencha todos os campos corretamente")
        }
    }

    override fun stepOneDatas(name: String, cpf: String, birthData: String, gender: String) {
        mPresenter.setUserDatasFirstStep(name, cpf, birthData, gender)
    }

    // The received data is not read here; step one is reloaded only while it is the page in view.
    override fun onUserDataAvailable(userData: UserDataByCpfResponse?) {
        if (mPage == 0) mStepOne.reloadData()
    }

    override fun onCpfAvailable(cpf: String) {
        mPresenter.getUserDataByCpf(cpf)
    }

    // Advancing to page 2 also relabels the button, which onBackPressed undoes.
    override fun stepTwoAnswersFields(answers: Boolean) {
        if (answers) {
            mPage++
            mPresenter.getFragment(mPage)
            register_next_button.text = "Finalizar Cadastro"
        } else {
            showLongToast(this, "Preencha todos os campos corretamente")
        }
    }

    override fun stepTwoDatas(email: String, phone: String, cep: String, street: String, number: String, complement: String?, neighborhood: String, city: String, state: String) {
        mPresenter.setUserDatasSecondStep(email, phone, cep, street, number, complement, neighborhood, city, state)
    }

    // Only failure is handled: a toast with the given message when the password or terms check
    // fails. Success moves no page.
    override fun stepThreeAnswersFields(password: Boolean, terms: Boolean, msg: String) {
        if (!password || !terms) {
            showLongToast(this, msg)
        }
    }

    override fun stepThreeDatas(password: String) {
        mPresenter.setUserDatasThirdStep(password)
    }

    // Enabled state and background are set together so the button's look matches whether it
    // accepts taps.
    override fun enableButton(enable: Boolean) {
        register_next_button.isEnabled = enable
        if (enable) {
            register_next_button.setBackgroundResource(R.drawable.bg_rounded_corners_accent)
        } else {
            register_next_button.setBackgroundResource(R.drawable.bg_btn_rounded_corners_gray)
        }
    }

    // OK opens the login screen with the same CPF, which may be null.
    override fun displayExistingUser(cpf: String?) {
        GenericDialog(context = this,
                dialogTitle = "Ops!",
                dialogSubtitle = "Ei, você já possui cadastro!",
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        startActivity(createLoginIntent(cpf))
                    }
                }
        ).show()
    }

    // The event is logged before the dialog is shown, so it is recorded even if OK is never
    // pressed; OK hands control back to the presenter.
    override fun displaySuccess() {
        logCompletedRegistrationEvent("cadastroAPCAP")
        GenericDialog(
                context = this,
                dialogTitle = "CADASTRO EFETUADO COM SUCESSO!",
                dialogSubtitle = getString(R.string.successful_register_text),
                onClickListener = object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        mPresenter.okayModalClicked()
                    }
                }
        ).show()
    }

    // Replaces any earlier two-button dialog, whether error or SMS, with a new one; no positive
    // handler is passed here.
    override fun displayErrorDialog(message: String?) {
        twoButtonsDialog?.dismiss()
        run {
            val title = getString(R.string.ops)
            // Shadows the parameter inside run, so a null message becomes the
            // network_error_unknown text.
            val message = message ?: getString(R.string.network_error_unknown)
            val okText = getString(R.string.ok)
            val cancelText = getString(R.string.cancel)
            twoButtonsDialog = DialogGenericTwoButtons(this, title, message, okText, cancelText)
        }

        twoButtonsDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    // A new dialog is built on each call; the typed value goes to the presenter's onSendCodeClick.
    override fun displayCodeDialog() {
        val cardSecurityCodeDialog = CardSecurityCodeDialog(this, true, false,
                object : CardSecurityCodeDialog.CardSecurityOnClickListener {
                    override fun onClickOk(cvv: String) {
                        mPresenter.onSendCodeClick(cvv)
                    }
                })
        cardSecurityCodeDialog.show()
    }

    override fun showHomeActivity() {
        startActivity(createHomeIntent())
    }

    // Unlike displayErrorDialog, the positive button reopens the code dialog so another code can
    // be entered.
    override fun displaySmsError(message: String) {
        twoButtonsDialog?.dismiss()
        run {
            val title = getString(R.string.ops)
            val okText = getString(R.string.ok)
            val cancelText = getString(R.string.cancel)
            twoButtonsDialog = DialogGenericTwoButtons(
                    context = this,
                    title = title,
                    description = message,
                    positiveBtnTitle = okText,
                    negativeBtnTitle = cancelText,
                    positiveHandler = { displayCodeDialog() })
        }

        twoButtonsDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun showError(message: String) {
        showToast(message)
    }

    // The event name and parameter key are passed to LoggerHelper as written, with the method
    // supplied by displaySuccess.
    private fun logCompletedRegistrationEvent(registrationMethod: String) {
        val parameters = Bundle()
        parameters.putString("fb_registration_method", registrationMethod)
        LoggerHelper.log("fb_mobile_complete_registration", parameters)
    }
}
