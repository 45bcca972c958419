/*
 * Shows a parking confirmation dialog that fills in the plate, user CPF, rule, time and a
 * server-adjusted date and hour, and closes itself after an on-screen 30-second countdown.
 * onCreate fills the layout, wires the buttons, then starts a Runnable that reposts itself on the
 * shared handler. Both buttons clear that handler before dismissing, so no pending tick can fire
 * afterwards, and only Yes notifies the ConfirmParkingAction.
 */
package br.com.telvazo.apcap.ui.confirmparking

import android.content.Context
import android.os.Bundle
import android.os.Handler

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.toStringFormatted
import kotlinx.android.synthetic.main.dialog_confirm_parking.*

import java.util.Date

class ConfirmParkingDialog(context: Context,
                           private var message: String?,
                           private var parkSingleRequest: ParkSingleRequest,
                           private var mAction: ConfirmParkingAction)
  : BaseDialog(context) {

  /**
   * Shared by the countdown and the button listeners so either button can cancel the pending
   * ticks.
   */
  val handler = Handler()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_confirm_parking)

    setupLayout()
    setupListeners()
    setLayoutToMatchWindowSize()

    timeLeftTextView.text = "00:30"
    
    var secondsPassed = 0
    
    // Counts down 30 seconds once per second, then closes the dialog
    handler.postDelayed(object : Runnable {
      override fun run() {
        // The first tick comes one second after creation with secondsPassed at 0, so the label
        // reads 00:30 twice (initial text, then that tick), reaches 00:00 on the tick at 31 s, and
        // the dialog is dismissed on the tick at 32 s, when secondsPassed is 31.
        if (secondsPassed <= 30) {
          setFormattedTime(secondsPassed)
          handler.postDelayed(this, 1000)
          secondsPassed++
        } else {
          dismiss()
        }
      }
    }, 1000)
  }

  private fun setupLayout() {
    // Flavor APCAP
    dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
            // Message
    confirmParkingMessageTv.text = message
            // Data
    confirmParkingDataTv.text = context.getString(R.string.confirm_dialog_data).fromHtml()

            // Data Answers
    val currentNow = Date(Date().time + PreferencesHelper.getInstance().timeDifferenceFromBackend)
    // The local clock is shifted by the stored backend time difference so the shown date and hour
    // follow the server; the arguments must stay in the order the string resource expects.
    confirmParkingAnswersTv.text = context.
            getString(R.string.confirm_dialog_data_answer,
                    parkSingleRequest.placa,
                    PreferencesHelper.getInstance().prefUserCpf,
                    parkSingleRequest.rule,
                    parkSingleRequest.time,
                    currentNow.toStringFormatted("dd/MM/yyyy"),
                    currentNow.toStringFormatted("HH:mm:ss")).fromHtml()
  }

  private fun setupListeners() {
    confirmDialogNoBtn.setOnClickListener {
      handler.removeCallbacksAndMessages(null)
      dismiss()
    }
    confirmDialogYesBtn.setOnClickListener {
      mAction.onYesClick()
      handler.removeCallbacksAndMessages(null)
      dismiss()
    }
  }

  private fun setFormattedTime(secondsPassed: Int) {
    val secondsLeft = 30 - secondsPassed
    timeLeftTextView.text = String.format("00:%02d", secondsLeft)
  }

  interface ConfirmParkingAction {
    fun onYesClick()
  }
}
