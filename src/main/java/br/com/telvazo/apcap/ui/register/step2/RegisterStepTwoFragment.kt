/*
 * Second registration step that collects contact and address fields for the user held by the host
 * RegisterActivity, and fills address fields from a CEP lookup. onViewCreated builds a presenter
 * around that user and attaches this view. onResume asks the presenter for the user, whose data
 * arrives in displayUserDatas, while displayAddress is the view callback for an address result.
 * verifyFields validates the eight required fields and reports the outcome to the activity through
 * OnAnswersFieldsStepTwo, sending every value, including the optional complement, only on success.
 * The presenter is detached again in onDestroyView.
 */
package br.com.telvazo.apcap.ui.register.step2

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.register.RegisterActivity
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import kotlinx.android.synthetic.main.fragment_register_step2.*
import kotlinx.android.synthetic.main.fragment_register_step2.view.*
import org.jetbrains.anko.textColor

class RegisterStepTwoFragment : BaseFragment(), RegisterStepTwoContract.View {

    private lateinit var rootView: View
    private lateinit var mPresenter: RegisterStepTwoContract.Presenter
    private lateinit var mOnAnswersFieldsStepTwo: OnAnswersFieldsStepTwo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in rootView because mAllEditTexts builds its list from it
        // later.
        rootView = inflater.inflate(R.layout.fragment_register_step2, null, false)
        // Throws ClassCastException unless the host activity is a RegisterActivity, which implements
        // OnAnswersFieldsStepTwo.
        mOnAnswersFieldsStepTwo = activity as RegisterActivity
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()

        // Look up the address once the field loses focus holding a full masked CEP
        view.cepEditText.editText.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) {
                // A full masked CEP has nine characters, e.g. 12345-678, so a field left holding
                // partial input triggers no request.
                if (cepEditText.text.length == 9)
                    mPresenter.getAddress(cepEditText.text)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so fields are refilled from the user each time the fragment comes
        // back to the foreground.
        mPresenter.getUser()
    }

    override fun setPresenter() {
        // A new presenter is built for each created view and is given the user object owned by the
        // activity.
        mPresenter = RegisterStepTwoPresenter((activity as RegisterActivity).user)
        mPresenter.attachView(this)
    }

    override fun displayAddress(cep: CEPResponse) {
        // Each address part the lookup returned is written in, greyed and made non-focusable on
        // both the wrapper and its inner edit text, so the user cannot change it. validate() then
        // re-checks the new text. Parts that come back null stay editable with whatever they held.
        if(cep.estado != null) {
            stateEditText?.setText(cep.estado)
            stateEditText?.editText?.textColor = ContextCompat.getColor(context!!, R.color.color_gray)
            stateEditText?.editText?.setFocusable(false)
            stateEditText?.setFocusable(false)
            stateEditText.validate()
        }

        if(cep.bairro != null) {
            neighborhoodEditText?.setText(cep.bairro)
            neighborhoodEditText?.editText?.textColor = ContextCompat.getColor(context!!, R.color.color_gray)
            neighborhoodEditText?.editText?.setFocusable(false)
            neighborhoodEditText?.setFocusable(false)
            neighborhoodEditText.validate()
        }

        if(cep.cidade != null) {
            cityEditText?.setText(cep.cidade)
            cityEditText?.editText?.textColor = ContextCompat.getColor(context!!, R.color.color_gray)
            cityEditText?.editText?.setFocusable(false)
            cityEditText?.setFocusable(false)
            cityEditText.validate()
        }

        if(cep.logradouro != null) {
            streetEditText?.setText(cep.logradouro)
            streetEditText?.editText?.textColor = ContextCompat.getColor(context!!, R.color.color_gray)
            streetEditText?.editText?.setFocusable(false)
            streetEditText?.setFocusable(false)
            streetEditText.validate()
        }

        // Moving focus to the scroll view and hiding the keyboard stops the CEP field from staying
        // active after the address is filled.
        removeEtsFocus()
    }

    /**
     * Only non-empty values are written, so a null or empty field in the user leaves the current
     * text of that input untouched.
     */
    override fun displayUserDatas(user: UserResponse) {
        if(!user.email.isNullOrEmpty())
            emailEditText.setText(user.email)

        if(!user.celular.isNullOrEmpty())
            phoneEditText.setText(user.celular)

        if(!user.cep.isNullOrEmpty())
            cepEditText.setText(user.cep)

        if(!user.logradouro.isNullOrEmpty())
            streetEditText.setText(user.logradouro)

        if(!user.numero.isNullOrEmpty())
            numberEditText.setText(user.numero)

        if(!user.complemento.isNullOrEmpty())
            complementEditText.setText(user.complemento)

        if(!user.bairro.isNullOrEmpty())
            neighborhoodEditText.setText(user.bairro)

        if(!user.cidade.isNullOrEmpty())
            cityEditText.setText(user.cidade)

        if(!user.estado.isNullOrEmpty())
            stateEditText.setText(user.estado)
    }

    private fun removeEtsFocus() {
        registerStepTwoSv.requestFocus()
        hideSoftKeyboard()
    }

    /**
     * Lists the required inputs, matching the fields checked in verifyFields, with
     * complementEditText left out. Being lazy, it reads rootView on first use, which must come
     * after onCreateView.
     */
    private val mAllEditTexts: List<CheckableEditText> by lazy {
        listOf(
        rootView.emailEditText,
        rootView.phoneEditText,
        rootView.cepEditText,
        rootView.streetEditText,
        rootView.numberEditText,
        rootView.neighborhoodEditText,
        rootView.cityEditText,
        rootView.stateEditText
    )}

    /**
     * Every field is validated before any result is read, so all errors show at once rather than
     * stopping at the first invalid one.
     */
    fun verifyFields() {
        emailEditText.validate()
        phoneEditText.validate()
        cepEditText.validate()
        streetEditText.validate()
        numberEditText.validate()
        neighborhoodEditText.validate()
        cityEditText.validate()
        stateEditText.validate()

        if(emailEditText.isFieldValid() && phoneEditText.isFieldValid() && cepEditText.isFieldValid()
                && streetEditText.isFieldValid() && numberEditText.isFieldValid() && neighborhoodEditText.isFieldValid()
                && cityEditText.isFieldValid() && stateEditText.isFieldValid()) {

            // The activity is told the step is valid before it receives the values.
            mOnAnswersFieldsStepTwo.stepTwoAnswersFields(true)
            mOnAnswersFieldsStepTwo.stepTwoDatas(emailEditText.text, phoneEditText.text, cepEditText.text,
                    streetEditText.text, numberEditText.text, complementEditText.text, neighborhoodEditText.text,
                    cityEditText.text, stateEditText.text)
        } else {
            // Focus and error display go to the invalid inputs before the activity is told the
            // step failed.
            requestFocusForInvalidInput()
            mOnAnswersFieldsStepTwo.stepTwoAnswersFields(false)
        }
    }

    private fun requestFocusForInvalidInput() {
        // Walks the required inputs in list order, calling requestEditTextFocus and validate on
        // each one that is not valid.
        mAllEditTexts.forEach { input ->
            if (!input.isFieldValid()) {
                input.requestEditTextFocus()
                input.validate()
            }
        }
    }

    /**
     * RegisterActivity implements this, as the cast in onCreateView requires. complement is the
     * only nullable parameter, because it is the only field that is not validated.
     */
    interface OnAnswersFieldsStepTwo {
        fun stepTwoAnswersFields(answers: Boolean)
        fun stepTwoDatas(email: String, phone: String, cep: String, street: String, number: String,
                         complement: String?, neighborhood: String, city: String, state: String)
    }
}
