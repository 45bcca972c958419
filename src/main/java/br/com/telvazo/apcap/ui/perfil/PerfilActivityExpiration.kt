/*
 * Shows the user's profile, fills its fields from the presenter, and sends edits back through it.
 * setup loads the layout, creates and attaches the presenter, and then asks it for user data. The
 * presenter answers through displayLoading, displayUserDatas, displayAddressByCep and
 * userHasBeenUpdated. Leaving the CEP field with a complete value starts an address lookup. Saving
 * validates the editable fields and stops at the first invalid one; otherwise it builds a
 * UserResponse for updateUser.
 */
package br.com.telvazo.apcap.ui.perfil

import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.str
import br.com.telvazo.apcap.utils.extensions.cleanMask
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.validations.IsLengthValid
import kotlinx.android.synthetic.main.activity_perfil.*

class PerfilActivityExpiration: ExpirationBaseActivity(), PerfilContract.View {

    private lateinit var mPresenter: PerfilContract.Presenter
    private lateinit var editTextsToValidate: Array<CheckableEditText>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the presenter created in setPresenter.
        mPresenter.detachView()
    }

    private fun setup() {
        setContentView(R.layout.activity_perfil)
        setToolbar(str(R.string.perfil_title), true)
        // Must run before setupInitiateView, which calls mPresenter.getUserData; the lateinit
        // presenter would throw if it were read before assignment.
        setPresenter()
        setupInitiateView()
        setOnClickListener()
        // List order decides which field is validated first on save. CPF, name and birth date are
        // left out because displayUserDatas disables them.
        editTextsToValidate = arrayOf(emailEditText, phoneEditText, cepEditText, streetEditText, numberEditText, complementEditText, neighborhoodEditText, cityEditText, stateEditText)
    }

    private fun setupInitiateView() {
        // Pull-to-refresh stays off; displayLoading turns it on only so the spinner can show while
        // loading.
        swipeRefresh_perfil.isEnabled = false
        // Looks up the address once a complete CEP ("#####-###") has been typed and the field loses focus
        cepEditText.editText
                .setOnFocusChangeListener { _, focused ->
                    if (!focused && IsLengthValid.isValid(cepEditText.text,"#####-###".length,true))
                        mPresenter.getAddressByCep(cepEditText.text)
                }
        mPresenter.getUserData()
    }

    override fun displayLoading(loading: Boolean) {
        swipeRefresh_perfil.isEnabled = loading
        swipeRefresh_perfil.isRefreshing = loading
    }

    override fun displayUserDatas(userResponse: UserResponse) {
        // These fields are read-only here, but onSaveButtonClicked still reads name and birth date
        // back into the update request.
        cpfEditText.editText.isEnabled = false
        nameEditText.editText.isEnabled = false
        birthDateEditText.editText.isEnabled = false
        // Only the button that matches is shown and checked; any value other than "M" or "F"
        // selects othersButton.
        userResponse.sexo.let { sexo ->
            femaleButton.setVisible(sexo.equals("F"))
            maleButton.setVisible(sexo.equals("M"))
            othersButton.setVisible(!sexo.equals("M") && !sexo.equals("F"))
            femaleButton.isChecked = sexo.equals("F")
            maleButton.isChecked = sexo.equals("M")
            othersButton.isChecked = !sexo.equals("M") && !sexo.equals("F")
        }
        userResponse.cpf?.let { cpfEditText.editText.setText(it) }
        userResponse.nomeCompleto?.let { nameEditText.editText.setText(it) }
        userResponse.dataNascimento?.let { birthDateEditText.editText.setText(it) }
        userResponse.email?.let { emailEditText.editText.setText(it) }
        // For example, ddd "11" and celular "912345678" become "11912345678"; a null or blank ddd
        // leaves just the celular.
        userResponse.celular?.let {
            var ddd = userResponse.ddd
            if (ddd != null && ddd.isNotBlank())
                ddd+=it
            else
                ddd = it
            phoneEditText.editText.setText(ddd)
        }
        userResponse.cep?.let { cepEditText.editText.setText(it) }
        userResponse.logradouro?.let { streetEditText.editText.setText(it) }
        userResponse.numero?.let { numberEditText.editText.setText(it) }
        userResponse.complemento?.let { complementEditText.editText.setText(it) }
        userResponse.bairro?.let { neighborhoodEditText.editText.setText(it) }
        userResponse.cidade?.let { cityEditText.editText.setText(it) }
        userResponse.estado?.let { stateEditText.editText.setText(it) }
    }

    private fun setOnClickListener() {
        perfil_saveButton.setOnClickListener {
            onSaveButtonClicked()
        }
    }

    override fun setPresenter() {
        mPresenter = PerfilPresenter()
        mPresenter.attachView(this)
    }

    override fun userHasBeenUpdated() {
        GenericDialog(this
                ,getString(R.string.perfil_success_update_title)
                ,getString(R.string.perfil_success_update_message)
                , false
                ,null
                ,null
                ,object: GenericDialog.OnClickListener {
                    override fun okClicked() {
                        finish()
                    }
                }
                ,null
                ,false)
                .show()
    }

    private fun onSaveButtonClicked() {
        // The return exits onSaveButtonClicked from inside the inline forEach, so later fields are
        // not validated and only one toast shows.
        editTextsToValidate.forEach {
            it.validate()
            if(!it.isFieldValid()) {
                showLongToast(getString(R.string.error_update_about))
                return
            }
        }

        // cpf and sexo are not set, so they keep whatever defaults UserResponse gives them.
        mPresenter.updateUser(UserResponse()
                .apply {
                    nomeCompleto = nameEditText.editText.text.toString()
                    dataNascimento = birthDateEditText.editText.text.toString()
                    email = emailEditText.editText.text.toString()
                    cep = cepEditText.editText.text.toString()
                    logradouro = streetEditText.editText.text.toString()
                    numero = numberEditText.editText.text.toString()
                    complemento = complementEditText.editText.text.toString()
                    bairro = neighborhoodEditText.editText.text.toString()
                    cidade = cityEditText.editText.text.toString()
                    estado = stateEditText.editText.text.toString()
                    // The phone field holds the area code and the number separated by a space
                    val phoneParts = phoneEditText
                            .text
                            .split(" ")
                    // For example, "11 91234-5678" gives ddd from "11" and celular from
                    // "91234-5678", each passed through cleanMask. With no space, first and last
                    // are the same whole text, so ddd and celular get the same value.
                    ddd = phoneParts.firstOrNull()?.cleanMask()
                    celular = phoneParts.lastOrNull()?.cleanMask()
                })
    }

    // Overwrites state, city, neighborhood and street with the lookup result; number and
    // complement are left as typed.
    override fun displayAddressByCep(cepResponse: CEPResponse) {
        cepResponse.let {
            stateEditText.setText(it.estado)
            cityEditText.setText(it.cidade)
            neighborhoodEditText.setText(it.bairro)
            streetEditText.setText(it.logradouro)
        }
    }

}
