/*
 * Shows a date picker opened on today's date and hands the chosen date to the caller as a
 * dd/MM/yyyy string through BaseDatePickerInterface.
 */
package br.com.telvazo.apcap.utils

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker

import java.util.Calendar

class BaseDatePickerDialog(private val context: Context, private val pickerInterface: BaseDatePickerInterface) {

    fun show(){
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(context,
            DatePickerDialog.OnDateSetListener { view: DatePicker, year, monthOfYear, dayOfMonth ->
                var dayString = "0$dayOfMonth"
                // Zero-padding prefixes a 0 and drops it when that makes three characters: day 5
                // gives 05, and day 15 gives 015, then 15. monthOfYear counts from 0, hence the +
                // 1.
                var monthString = "0${monthOfYear + 1}"
                if (monthString.length == 3) {
                    monthString = monthString.substring(1)
                }
                if (dayString.length == 3) {
                    dayString = dayString.substring(1)
                }
                pickerInterface.onDateSet("$dayString/$monthString/$year")
            }, year, month, day
        )
        datePickerDialog.show()
    }

    interface BaseDatePickerInterface {
        fun onDateSet(date: String)
    }
}
