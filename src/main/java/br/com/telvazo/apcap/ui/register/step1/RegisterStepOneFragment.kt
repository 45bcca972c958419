/*
 * Collects name, CPF, birth date and gender for the first registration step and reports them to
 * the host RegisterActivity through OnAnswersFieldsStepOne. Each time the view is created it
 * builds a RegisterStepOnePresenter over the activity's user. Each resume asks that presenter for
 * the user, which comes back through displayUserDatas to fill the fields. Leaving the CPF field
 * with a valid number notifies the host through onCpfAvailable and shows a progress bar, which
 * displayUserDatas hides. verifyFields validates everything and sends either the four answers plus
 * true, or false alone.
 */
package br.com.telvazo.apcap.ui.register.step1

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.register.RegisterActivity
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.validations.IsCpf
import kotlinx.android.synthetic.main.fragment_register_step1.*
import kotlinx.android.synthetic.main.fragment_register_step1.view.*

/**
 *A simple [Fragment] subclass.
 */
@SuppressLint("ValidFragment")
class RegisterStepOneFragment(private val mCpf: String? = null) : BaseFragment(),
                                                                  RegisterStepOneContract.View {

    private lateinit var rootView: View
    private lateinit var mOnAnswersQuestions: OnAnswersFieldsStepOne
    private lateinit var mPresenter: RegisterStepOneContract.Presenter

    // Order here sets which invalid field requestFocusForInvalidInput visits first. The lazy read
    // of rootView means this list must not be touched before onCreateView.
    val mAllEditTexts: List<CheckableEditText> by lazy {
        listOf<CheckableEditText>(
                rootView.nameEditText,
                rootView.cpfEditText,
                rootView.birthDateEditText
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_register_step1, null, false)
        ViewCompat.setNestedScrollingEnabled(rootView.scrollView, false)

        // Runs when the CPF field gains or loses focus. Nothing is sent while it has focus or when
        // the text fails IsCpf.isValid. A valid number goes to the host, and the spinner shows
        // until displayUserDatas hides it.
        rootView.cpfEditText.editText.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus ->
                    run {
                        val s = rootView.cpfEditText.editText.text.toString()

                        if (!hasFocus && IsCpf.isValid(s)) {
                            mOnAnswersQuestions.onCpfAvailable(s)
                            rootView.cpfProgressBar.setVisible(true)
                        }
                    }
                }
        // The cast requires the host to be RegisterActivity, and RegisterActivity must implement
        // OnAnswersFieldsStepOne. The focus listener above reads this field only when invoked,
        // after this line has run.
        mOnAnswersQuestions = activity as RegisterActivity

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()
        // The constructor CPF is shown first. onResume then calls reloadData, and its
        // displayUserDatas sets the CPF field again from the user.
        cpfEditText.setText(mCpf)
    }

    override fun onResume() {
        super.onResume()
        reloadData()
    }

    fun reloadData() {
        mPresenter.getUser()
    }

    override fun setPresenter() {
        // Uses the activity's user as it is now. A new presenter is built each time the view is
        // created.
        mPresenter = RegisterStepOnePresenter((activity as RegisterActivity).user)
        mPresenter.attachView(this)
    }

    // Only a non-null name or birth date is filled, grayed, made unfocusable and validated. A null
    // one leaves its field as it was.
    override fun displayUserDatas(user: UserResponse) {
        rootView.isFocusableInTouchMode = true

        rootView.cpfProgressBar.setVisible(false)

        // GET NAME
        user.nomeCompleto?.let { name ->
            rootView.nameEditText.setText(name)
            rootView.nameEditText?.editText?.setTextColor(
                    ContextCompat.getColor(context!!, R.color.color_gray)
            )
            rootView.nameEditText.editText.isFocusable = false
            rootView.nameEditText.isFocusable = false
            rootView.nameEditText.validate()
        }

        // GET BIRTH DATE
        user.dataNascimento?.let { birthDate ->
            rootView.birthDateEditText.setText(birthDate)
            rootView.birthDateEditText?.editText?.setTextColor(
                    ContextCompat.getColor(context!!, R.color.color_gray)
            )
            rootView.birthDateEditText.editText.isFocusable = false
            rootView.birthDateEditText.isFocusable = false
            rootView.birthDateEditText.validate()
        }

        // GET CPF
        rootView.cpfEditText.setText(user.cpf)
        removeEtsFocus()

        // Both long and one-letter values match, e.g. sexo "F" checks femaleButton. Any other
        // value leaves the radio buttons unchanged.
        when {
            user.sexo.equals("Masculino") || user.sexo == "M" -> maleButton.isChecked = true
            user.sexo.equals("Feminino") || user.sexo == "F" -> femaleButton.isChecked = true
            user.sexo.equals("Outros") || user.sexo == "O" -> othersButton.isChecked = true
        }
    }

    private fun removeEtsFocus() {
        rootView.stepOneRadioLl.requestFocus()
        hideSoftKeyboard()
    }

    // All three fields are validated even when an earlier one fails. Gender is null when no button
    // is checked, and that alone fails the step.
    fun verifyFields() {
        rootView.nameEditText.validate()
        rootView.cpfEditText.validate()
        rootView.birthDateEditText.validate()
        var gender: String? = null
        gender = when {
            femaleButton.isChecked -> "Feminino"
            maleButton.isChecked -> "Masculino"
            othersButton.isChecked -> "Outros"
            else -> null
        }
        // Example: all three fields valid but no gender chosen sends no data and reports false to
        // the host.
        if (nameEditText.isFieldValid() && cpfEditText.isFieldValid() && birthDateEditText.isFieldValid() && gender != null) {

            mOnAnswersQuestions.stepOneDatas(
                    nameEditText.text,
                    cpfEditText.text,
                    birthDateEditText.text,
                    gender
            )

            mOnAnswersQuestions.stepOneAnswersFields(true)
        } else {
            rootView.cpfEditText.editText.setFocusableInTouchMode(true)
            requestFocusForInvalidInput()
            mOnAnswersQuestions.stepOneAnswersFields(false)
        }
    }

    // Every invalid field requests focus in list order. With name and birth date both invalid, the
    // birth date's request is made last.
    private fun requestFocusForInvalidInput() {
        for (ets in mAllEditTexts) {
            if (!ets.isFieldValid()) {
                ets.requestEditTextFocus()
                ets.validate()
            }
        }
    }

    // stepOneDatas is called only just before stepOneAnswersFields(true). onCpfAvailable is called
    // only with text that passed IsCpf.isValid.
    interface OnAnswersFieldsStepOne {
        fun stepOneDatas(name: String, cpf: String, birthData: String, gender: String)
        fun stepOneAnswersFields(answers: Boolean)
        fun onCpfAvailable(cpf: String)
    }


}// Required empty public constructor
