/*
 * A dialog whose texts are chosen by PhoneEmailDialogType. It lets the user pick between an email
 * row and a phone row, and reports the choice to DialogListener when OK is pressed. setup runs
 * from onCreate only after setContentView, because the synthetic view references need the inflated
 * layout. Tapping a row changes only the check icons and the isCellphone flag; nothing reaches the
 * listener until OK.
 */
package br.com.telvazo.apcap.ui.phoneemaildialog

import android.content.Context
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible
import kotlinx.android.synthetic.main.phone_email_dialog.*

class PhoneEmailDialog(context: Context,
					   private val mType: PhoneEmailDialogType = PhoneEmailDialogType.FORGOT_PASSWORD,
					   val dialogListener: DialogListener) : BaseDialog(context) {

	// False means the email row is chosen. It stays false until the phone row is tapped, so
	// pressing OK without tapping a row reports false.
	private var isCellphone = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.phone_email_dialog)
		setup()
	}

	fun setup() {
		dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
		// FORGOT_PASSWORD and CHANGE_PASSWORD differ only in their title and body. Both label the
		// two options as e-mail and SMS.
		when(mType) {
			PhoneEmailDialogType.CALL_CENTER -> {
				phoneEmailDialogTitleTv.text = context.getString(R.string.phone_email_call_title)
				phoneEmailDialogBodyTv.text = context.getString(R.string.phone_email_call_body)
				phoneEmailDialogTopOptionTv.text = context.getString(R.string.phone_email_call_top)
				phoneEmailDialogBottomOptionTv.text = context.getString(R.string.phone_email_call_bottom)
			}
			PhoneEmailDialogType.FORGOT_PASSWORD -> {
				phoneEmailDialogTitleTv.text = context.getString(R.string.phone_email_password_title)
				phoneEmailDialogBodyTv.text = context.getString(R.string.phone_email_password_body)
				phoneEmailDialogTopOptionTv.text = context.getString(R.string.e_mail)
				phoneEmailDialogBottomOptionTv.text = context.getString(R.string.sms)

			}
			PhoneEmailDialogType.CHANGE_PASSWORD -> {
				phoneEmailDialogTitleTv.text = context.getString(R.string.phone_email_change_title)
				phoneEmailDialogBodyTv.text = context.getString(R.string.phone_email_change_body)
				phoneEmailDialogTopOptionTv.text = context.getString(R.string.e_mail)
				phoneEmailDialogBottomOptionTv.text = context.getString(R.string.sms)
			}
		}

		// The listener is called before dismiss, with whatever the flag holds at that moment.
		phoneEmailDialogOkBtn.setOnClickListener {
			dialogListener.onClick(isCellphone)
			dismiss()
		}
		phoneEmailDialogEmailLl.setOnClickListener {
			isCellphone = false
			phoneEmailDialogEmailIv.setImageResource(R.drawable.ic_check_mark)
			phoneEmailDialogPhoneIv.setImageResource(R.drawable.ic_check_unselected)
		}
		phoneEmailDialogPhoneLl.setOnClickListener {
			isCellphone = true
			phoneEmailDialogEmailIv.setImageResource(R.drawable.ic_check_unselected)
			phoneEmailDialogPhoneIv.setImageResource(R.drawable.ic_check_mark)
		}
	}

	interface DialogListener {
		fun onClick(isCellphone: Boolean)
	}
}
