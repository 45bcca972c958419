/*
 * Full-window dialog for choosing a month and year with two number pickers; confirming passes the
 * chosen values to onClickConfirm and closes the dialog.
 */
package br.com.telvazo.apcap.utils

import android.content.Context
import android.os.Bundle

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_date_number_picker.*

class DateNumberPickerDialog(context: Context, private val onClickConfirm: (Int, Int) -> Unit) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_number_picker)
        setLayoutToMatchWindowSize()

        setView()
        setListener()
    }

    private fun setView() {
        // Months run from 1 to 12 and years from 2019 to 2099, and both pickers start at their
        // lowest value.
        monthNumberPicker.apply {
            minValue = 1
            value = 1
            maxValue = 12
        }

        yearNumberPicker.apply {
            minValue = 2019
            value = 2019
            maxValue = 2099
        }
    }

    private fun setListener() {
        selectDateConfirmBtn.setOnClickListener {
            // Arguments go month first, then year.
            onClickConfirm(monthNumberPicker.value, yearNumberPicker.value)
            dismiss()
        }
    }
}
