/*
 * Declares the view and presenter contract for the success screen. The presenter calls one setup
 * method per SuccessType, passes banner strings to displayItems, and turns button clicks into the
 * open calls or shareCoupon.
 */
package br.com.telvazo.apcap.ui.success

import android.content.Context

import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface SuccessContract {

    interface View : BaseView<Presenter> {
        fun setupAsGoodApcap(resumeInfo: ResumeInfoModel?)
        /**
         * isValidate is true only for ZEPVALIDATE, because ZEPBUY and ZEPVALIDATE share this
         * setup.
         */
        fun setupAsZep(isValidate: Boolean, resumeInfo: ResumeInfoModel?)
        fun setupAsProduct(resumeInfo: ResumeInfoModel?)
        fun setupAsCad()
        fun setupAsInsurance(resumeInfo: ResumeInfoModel?)
        fun setupAsParking(resumeInfo: ResumeInfoModel?)
        /**
         * The presenter calls this only when it holds a non-null park request.
         */
        fun setupDialog(resumeInfo: ResumeInfoModel?, parkRequest: ParkSingleRequest)
        fun displayItems(items: List<String>)
        fun openCoupons(productCode: String?)
        fun openPark()
        fun openBlueZone()
        /**
         * The presenter passes true only when there is no friend name and no positive quantity.
         */
        fun openHome(indication: Boolean = false)
        fun shareCoupon(userName: String?, friendName: String?, product: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun onBackPressed()
        fun loadLayout(context: Context)
        fun loadDialog()
        fun onPrimaryButtonClick()
        fun onSecondaryButtonClick()
        fun onOkButtonClick()
    }
}
