/*
 * Runs the screen where a friend's details are typed in. Six checkable fields are validated before
 * saving, and their texts are passed to a presenter that is created on first use. The presenter
 * answers through updateFields, clearFields and finishForResult. When a fully typed CPF is
 * entered, a lookup is started and its result fills the other fields. The screen ends with
 * RESULT_OK and the saved friend, or with RESULT_CANCELED on back.
 */
package br.com.telvazo.apcap.ui.newfriend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.CheckableEditText
import br.com.telvazo.apcap.utils.TextMask
import br.com.telvazo.apcap.utils.extensions.formatAsCep
import kotlinx.android.synthetic.main.activity_new_friend.*
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class NewFriendActivityExpiration :
    ExpirationBaseActivity(),
    NewFriendContract.View {

    /**
     * Created on first access, which attaches this activity as the view; that access comes from a
     * listener or from onDestroy.
     */
    private val mPresenter: NewFriendContract.Presenter by lazy {
        NewFriendPresenter().apply {
            attachView(this@NewFriendActivityExpiration)
        }
    }

    /**
     * Must first be read after setContentView, since the synthetic properties look up views in the
     * inflated layout. The list order sets the order of validation and focus.
     */
    private val mEditTexts: List<CheckableEditText> by lazy {
        listOf<CheckableEditText>(
            newFriendCpfEt,
            newFriendNameEt,
            newFriendBirthDateEt,
            newFriendEmailEt,
            newFriendPhoneEt,
            newFriendCepEt
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_friend)
        setToolbar(getString(R.string.new_friend_title), true)
        // Must follow setContentView because the listeners reference the inflated views.
        setListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    private fun setListeners() {

        newFriendClearBtn.setOnClickListener { mPresenter.onClickClearFields() }

        newFriendSaveBtn.setOnClickListener {
            // Saves only when every field validates; the presenter receives the texts still
            // carrying their masks.
            if (allFieldsValid()) mPresenter.onClickSave(
                newFriendCpfEt.text,
                newFriendNameEt.text,
                newFriendBirthDateEt.text,
                newFriendEmailEt.text,
                newFriendPhoneEt.text,
                newFriendCepEt.text
            )
        }

        newFriendCpfEt.editText.textChangedListener {
            onTextChanged { _, _, _, _ ->
                // a fully typed masked CPF (000.000.000-00) has 14 characters
                if (newFriendCpfEt.text.length == 14) {
                    newFriendCpfEt.validate()
                    // A second call made while a lookup is still running is ignored by the
                    // presenter.
                    with(newFriendCpfEt) { if (isFieldValid()) mPresenter.checkCpf(text) }
                }
            }
        }
    }

    /**
     * Validates in list order and returns at the first invalid field. For example, an invalid name
     * leaves birth date, email, phone and CEP unvalidated.
     */
    private fun allFieldsValid(): Boolean {
        mEditTexts.forEach {
            it.validate()
            if (!it.isFieldValid()) {
                return false
            }
        }
        return true
    }

    override fun updateFields(
        name: String?,
        birthdate: String?,
        email: String?,
        ddd: String?,
        phone: String?,
        cep: String?
    ) {
        newFriendNameEt.setText(name)
        newFriendBirthDateEt.setText(birthdate)
        newFriendEmailEt.setText(email)
        // A null CEP clears the field; otherwise it is shown through formatAsCep.
        newFriendCepEt.setText(if (cep != null) cep.formatAsCep() else null)

        // A ddd of "11" gives the prefix "(11) ", and a null or blank ddd gives none. The phone is
        // appended after TextMask.unmask, and a null phone leaves only the prefix.
        var number = ""
        if (ddd != null && !ddd.isBlank())
            number += "($ddd) "
        if (phone != null)
            number += TextMask.unmask(phone)

        newFriendPhoneEt.setText(number)

        // Unlike allFieldsValid, this validates every field and requests focus on each invalid one
        // in turn.
        mEditTexts.forEach {
            it.validate()
            if (!it.isFieldValid()) {
                it.requestEditTextFocus()
            }
        }
    }

    /**
     * Re-validates each field after emptying it, so the shown validation state matches the empty
     * text.
     */
    override fun clearFields() {
        mEditTexts.forEach {
            it.setText("")
            it.validate()
        }
    }

    override fun finishForResult(friend: FriendModel) {
        val intent = Intent()
        intent.putExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND", friend)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Left empty because the presenter comes from the lazy mPresenter property.
     */
    override fun setPresenter() {

    }
}
