/*
 * Lets the user enter a plate in seven fields, grouped under vehicle_letters and vehicle_numbers,
 * pick a bus, truck or car card, and save it through RegisterVehiclePresenter. Saving is a round
 * trip. The button calls onSaveClick, and the presenter calls back getPlateToValidate, which joins
 * the fields and hands them to validatePlate. A valid plate opens a confirmation dialog whose yes
 * button calls onConfirmClick, and success ends in finishForResult. Text watchers and a key
 * listener move focus forward on typing and back on backspace, sharing the onBack flag.
 */
package br.com.telvazo.apcap.ui.registervehicle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.confirmvehicle.ConfirmVehicleDialog
import br.com.telvazo.apcap.ui.widget.ColorEditText
import br.com.telvazo.apcap.utils.extensions.hideKeyboard
import br.com.telvazo.apcap.utils.extensions.setVisible
import com.bumptech.glide.Glide
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_register_vehicle.*
import kotlinx.android.synthetic.main.activity_register_vehicle.view.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

class RegisterVehicleActivityExpiration : ExpirationBaseActivity(), RegisterVehicleContract.View {

    /**
     * Created on first access, which is the first click or, if nothing was clicked, the detachView
     * call in onDestroy.
     */
    private val mPresenter : RegisterVehicleContract.Presenter by lazy {
        return@lazy RegisterVehiclePresenter().apply {
            attachView(this@RegisterVehicleActivityExpiration)
        }
    }

    /**
     * Order matters: a field's position in this list is the index the focus logic uses to find the
     * next and previous field, so positions 0 to 2 are the letters and 3 to 6 the numbers.
     */
    private val mTextFields: List<ColorEditText> by lazy {
        return@lazy listOf(
            vehicle_letters.firstText,
            vehicle_letters.secondText,
            vehicle_letters.thirdText,
            vehicle_numbers.firstNumber,
            vehicle_numbers.secondNumber,
            vehicle_numbers.thirdNumber,
            vehicle_numbers.fourthNumber
        )
    }

    /**
     * Whether a backspace key-up on an empty field may jump to the previous field; rewritten by
     * the key listener after every key event.
     */
    private var onBack = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_vehicle)

        setToolbar(getString(R.string.register_vehicle_title), true)

        toolbarLogoZonaAzul.setVisible(true)
        Glide.with(this)
            .load("https://cdn.example/imagens-produtos-compra/zonaazul.png")
            .into(toolbarLogoZonaAzul)

        setListeners()
        setEditTextsAutoFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setPresenter() {
    }

    private fun setListeners() {
        registerVehicleSaveBtn.setOnClickListener { mPresenter.onSaveClick() }

        registerVehicleBusCv.setOnClickListener { mPresenter.onTypeClick(VehicleType.BUS) }

        registerVehicleTruckCv.setOnClickListener { mPresenter.onTypeClick(VehicleType.TRUCK) }

        registerVehicleCarCv.setOnClickListener { mPresenter.onTypeClick(VehicleType.CAR) }

        // Turns an Enter in the identification field into "done": the newline is stripped, the
        // keyboard is hidden and focus is dropped. The watcher is removed around setText because
        // setText fires onTextChanged again and would otherwise re-enter this block.
        registerVehicleTiEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.contains("\n")) {
                    registerVehicleTiEt.removeTextChangedListener(this)

                    registerVehicleTiEt.setText(s.toString().replace("\n", ""))
                    this@RegisterVehicleActivityExpiration.hideKeyboard()
                    registerVehicleTiEt.clearFocus()

                    registerVehicleTiEt.addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    private fun setEditTextsAutoFocus() {
        mTextFields.forEachIndexed { index, editText ->
            editText.onFocusChange { _, hasFocus ->
                if (hasFocus) {
                    // Puts the cursor after any existing text so typing appends instead of
                    // inserting at the tap position.
                    editText.setSelection(editText.text.length)
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // True for an insertion into an empty field (start 0, before 0), so typing one
                    // character jumps ahead. A deletion of the only character (start 0, before 1)
                    // is false and keeps focus here.
                    if (before <= start) {
                        focusOnNextEditText()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // Detached while the field may be rewritten, so the setText below does not
                    // trigger this watcher recursively.
                    editText.removeTextChangedListener(this)

                    if (s != null) {
                        // The whole content must be letters or digits; anything else empties the
                        // field rather than dropping just the bad character.
                        if(!s.matches("[0-9a-zA-Z]*".toRegex())){
                            editText.setText("")
                        }
                    } else {
                        editText.setText("")
                    }

                    editText.addTextChangedListener(this)

                    // Pulls focus back after a rejected character. Typing "#" first advances focus
                    // in onTextChanged, then the field is emptied here and takes focus again.
                    if (editText.text.isNullOrEmpty()) {
                        editText.requestFocus()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                private fun focusOnNextEditText() {
                    // The last field, index 6, has no next field to move to.
                    if (index + 1 <= mTextFields.size - 1) {
                        mTextFields[index + 1].requestFocus()
                    } else {
                        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    }
                }
            })

            // Backspace on an empty field clears and focuses the previous one
            editText.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
                val text = editText.text.toString()

                // Worked case: a field holds "A" and backspace is pressed. On key-down the text is
                // still "A", so onBack becomes false; the field then deletes the character. On
                // key-up the text is blank but onBack is false, so there is no jump, and onBack
                // becomes true. Only the next backspace's key-up moves back, so emptying a field
                // and leaving it take two presses.
                if (text.isBlank() && keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_DOWN && onBack) {
                    clearAndFocusOnPreviousEditText(index)
                }

                // Computed from the text read before this event was processed, and it runs after
                // any jump above, so it is the final value of onBack for this event.
                onBack = text.isBlank() && keyCode == KeyEvent.KEYCODE_DEL

                // Returning false lets the field handle the key itself, so deletion still takes
                // place.
                false
            })
        }
    }

    private fun clearAndFocusOnPreviousEditText(index: Int) {
        // The first field has no previous field, so a backspace there does nothing.
        if (index - 1 >= 0) {
            onBack = mTextFields[index - 1].text.isNotEmpty()
            mTextFields[index - 1].requestFocus()
            // Clearing fires the previous field's watcher with before 1 and start 0, so focus does
            // not advance. afterTextChanged then sees it empty and keeps focus on it.
            mTextFields[index - 1].setText("")
        }
    }

    /**
     * Exactly one of the three cards gets the blue background and the other two the gray one.
     */
    override fun displaySelectedType(type: VehicleType) {
        registerVehicleBusRl.setBackgroundResource(
            if (type == VehicleType.BUS)
                R.drawable.bg_top_rounded_corners_blue
            else
                R.drawable.bg_top_rounded_corners_gray_almost_white
        )
        registerVehicleTruckRl.setBackgroundResource(
            if (type == VehicleType.TRUCK)
                R.drawable.bg_top_rounded_corners_blue
            else
                R.drawable.bg_top_rounded_corners_gray_almost_white
        )
        registerVehicleCarRl.setBackgroundResource(
            if (type == VehicleType.CAR)
                R.drawable.bg_top_rounded_corners_blue
            else
                R.drawable.bg_top_rounded_corners_gray_almost_white
        )
    }

    override fun displayLoading(loading: Boolean) {
        this.registerVehicleSaveBtn.setLoading(loading)
    }

    /**
     * A null message, which the presenter sends when the plate has the wrong length, falls back to
     * the plate error string.
     */
    override fun displayError(msg: String?) {
        Toast.makeText(
            this,
            msg ?: getString(R.string.register_vehicle_plate_error),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Empty fields add nothing to the joined strings. Three letters and only three number fields
     * filled give a length of 3, which the presenter rejects.
     */
    override fun getPlateToValidate() {
        val mLetterStr =
            "${firstText.text}${secondText.text}${thirdText.text}"
        val mNumberStr =
            "${firstNumber.text}${secondNumber.text}${thirdNumber.text}${fourthNumber.text}"
        mPresenter.validatePlate(mLetterStr, mNumberStr)
    }

    /**
     * The dialog shows the localized type name. On yes, the identification text, that same
     * localized name (not the enum) and the plate go to onConfirmClick.
     */
    override fun openVehicleInformationDialog(type: VehicleType, plate: String) {
        this@RegisterVehicleActivityExpiration.let {
            ConfirmVehicleDialog(
                it,
                type.getVehicleName(it),
                plate,
                object : ConfirmVehicleDialog.ConfirmVehicleAction {
                    override fun onClickYes() {
                        mPresenter.onConfirmClick(
                            this@RegisterVehicleActivityExpiration.registerVehicleIdIl.text,
                            type.getVehicleName(this@RegisterVehicleActivityExpiration),
                            plate
                        )
                    }
                })
        }.show()
    }

    /**
     * The id may be null; it is still put under the extra key, cast to Serializable?, before the
     * activity finishes with RESULT_OK.
     */
    override fun finishForResult(idVeiculo: Int?) {
        Toast.makeText(
            this,
            getString(R.string.register_vehicle_success),
            Toast.LENGTH_LONG
        ).show()
        setResult(
            Activity.RESULT_OK,
            Intent().apply { putExtra("br.com.ideamaker.apcapsp.EXTRA_ID_VEHICLE", idVeiculo as Serializable?) })
        finish()
    }
}

/**
 * Builds an intent for this activity for callers that want to start it, typically for a result.
 */
fun Context.createRegisterVehicleActivityIntent(): Intent =
        intentFor<RegisterVehicleActivityExpiration>()
