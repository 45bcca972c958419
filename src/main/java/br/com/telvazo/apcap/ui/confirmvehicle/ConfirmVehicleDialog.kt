/*
 * Asks the user to confirm a vehicle type and plate; Yes dismisses the dialog and then calls
 * ConfirmVehicleAction, while No only dismisses.
 */
package br.com.telvazo.apcap.ui.confirmvehicle

import android.content.Context
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.dialog_confirm_vehicle.*

class ConfirmVehicleDialog(context: Context, private var mVehicleType: String, private var mVehiclePlate: String, private var mAction: ConfirmVehicleAction)
  : BaseDialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.dialog_confirm_vehicle)

    setLayoutToMatchWindowSize()

    setListeners()
    setLayout()
  }

  private fun setListeners() {
    confirmVehicleYesBtn.setOnClickListener {
      dismiss()
      mAction.onClickYes()
    }
    confirmVehicleNoBtn.setOnClickListener {
      dismiss()
    }
  }

  private fun setLayout() {
    // Flavor APCAP
    dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)

    // The plate is split into its first three and next four characters, so "ABC1234" gives "ABC"
    // and "1234"; a plate shorter than seven characters throws, and any characters past the
    // seventh are dropped.
    confirmVehiclePlateTv.
            text = context.getString(R.string.register_vehicle_plate,
            mVehiclePlate.substring(0, 3),
            mVehiclePlate.substring(3, 7))
    confirmVehicleTypeTv.text = mVehicleType
  }

  interface ConfirmVehicleAction {
    fun onClickYes()
  }
}
