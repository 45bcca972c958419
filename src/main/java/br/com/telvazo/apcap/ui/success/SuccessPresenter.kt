/*
 * Drives the success screen from a SuccessType fixed at construction, plus optional resume info
 * and an optional park request. loadLayout calls the matching view setup and then, for every type
 * except CAD, fetches banners for displayItems. The click handlers map the type and resume fields
 * to navigation. All view calls use mView?, so any call made before attachView or after detachView
 * is skipped.
 */
package br.com.telvazo.apcap.ui.success

import android.content.Context

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.data.remote.models.response.toStringArray
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class SuccessPresenter(private val mSuccessType: SuccessType, private val mResumeInfo: ResumeInfoModel?,
                       private val mParkRequest: ParkSingleRequest?) : SuccessContract.Presenter {

    private var mView: SuccessContract.View? = null
    /**
     * Holds the banner subscription so that detachView can dispose it.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /* Methods */
    override fun onBackPressed() {
        if (mSuccessType != SuccessType.ZEPVALIDATE) mView?.openHome() else mView?.openHome()
    }

    override fun loadLayout(context: Context) {
        // A null or blank message becomes "-" before setup. With null resume info, nothing is set.
        if (mResumeInfo?.successMessage.isNullOrBlank()) mResumeInfo?.successMessage = "-"
        when (mSuccessType) {
            SuccessType.GOODAPCAP -> mView?.setupAsGoodApcap(mResumeInfo)
            SuccessType.ZEPBUY, SuccessType.ZEPVALIDATE -> mView?.setupAsZep(mSuccessType == SuccessType.ZEPVALIDATE, mResumeInfo)
            SuccessType.PRODUCT -> mView?.setupAsProduct(mResumeInfo)
            SuccessType.CAD -> mView?.setupAsCad()
            SuccessType.INSURANCE -> mView?.setupAsInsurance(mResumeInfo)
            SuccessType.PARKING -> mView?.setupAsParking(mResumeInfo)
        }

        if (mSuccessType != SuccessType.CAD) loadData(context)
    }

    private fun loadData(context: Context) {
        // PRODUCT uses the flavor product code. GOODAPCAP, INSURANCE and PARKING fall to the
        // default.
        val product = when (mSuccessType) {
            SuccessType.ZEPVALIDATE, SuccessType.ZEPBUY -> "zepdasorte"
            SuccessType.PRODUCT -> Constants.getFlavorProduct()
            else -> "apcapsp"
        }

        // On error the stack trace is printed and displayItems is not called.
        mCompositeDisposable.add(HomeRepository.getBanners(product).singleSubscribe(
                { mView?.displayItems(it.toStringArray()) }, { it.printStackTrace() }))
    }

    override fun loadDialog() {
        if (mParkRequest != null) mView?.setupDialog(mResumeInfo, mParkRequest)
    }

    override fun onPrimaryButtonClick() {
        // A friend name overrides the type, so the button shares instead of navigating.
        if (mResumeInfo?.friendName != null) {
            mView?.shareCoupon(PreferencesHelper.getInstance().prefUserNames.firstOrNull(), mResumeInfo?.friendName, mResumeInfo?.productName)
        } else {
            // For other types, a quantity of 2 opens coupons. A quantity of 0, or null resume
            // info, opens home with indication true.
            when (mSuccessType) {
                SuccessType.CAD -> mView?.openPark()
                SuccessType.ZEPVALIDATE -> mView?.openHome(false)
                else -> if ((mResumeInfo?.quantity ?: 0) > 0) openCoupons()
                else mView?.openHome(true)
            }
        }
    }

    override fun onSecondaryButtonClick() {
        when (mSuccessType) {
            SuccessType.CAD -> mView?.openBlueZone()
            else -> openCoupons()
        }
    }

    override fun onOkButtonClick() {
        mView?.openHome()
    }

    private fun openCoupons() {
        mView?.openCoupons(mResumeInfo?.productId)
    }

    /* Life Cycle */
    override fun attachView(mvpView: SuccessContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added to it later, so banners cannot
        // load again after detaching.
        mCompositeDisposable.dispose()
        mView = null
    }
}
