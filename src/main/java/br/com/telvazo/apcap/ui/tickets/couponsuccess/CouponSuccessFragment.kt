/*
 * Shows the result screen after coupons succeed. newInstance packs a winner flag, image URL,
 * message and quantity into the arguments. Once the view exists, the fragment builds its presenter
 * and hands it those arguments. The presenter then calls back synchronously into the display
 * methods and setButtons. Button clicks go through the presenter to openCoupon or openWallet, each
 * of which starts an intent from createHomeIntent and finishes the host activity.
 */
package br.com.telvazo.apcap.ui.tickets.couponsuccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.extensions.loadImage
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.fragment_coupon_success.*

class CouponSuccessFragment: BaseFragment(), CouponSuccessContract.View {

    private lateinit var presenter: CouponSuccessContract.Presenter

    // Each call builds a new presenter and attaches this fragment. onViewCreated calls it, so
    // every recreated view gets its own presenter.
    override fun setPresenter() {
        presenter = CouponSuccessPresenter().also {
            it.attachView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setPresenter must come before getExtras. The presenter is lateinit, and getExtras
        // immediately calls display methods that touch the synthetic view references, which exist
        // only after inflation.
        setPresenter()
        presenter.getExtras(arguments)
    }

    // If hasWinner is true, the primary button reads as get prize and opens the wallet, and the
    // second button opens the coupon. If it is false, the primary button opens the coupon.
    override fun setButtons(hasWinner: Boolean) {
        successPrimaryBtn.text = if (hasWinner) {
            getString(R.string.coupon_success_get_prize)
        } else {
            getString(R.string.coupon_success_open_coupon)
        }
        successPrimaryBtn.setOnClickListener {
            if (hasWinner) {
                presenter.onOpenWalletClick()
            } else {
                presenter.onOpenCouponClick()
            }
        }

        // Only the winner case gives the second button text and a listener; its visibility then
        // follows hasWinner.
        if (hasWinner) {
            successOkBtn.text = getString(R.string.coupon_success_open_coupon)
            successOkBtn.setOnClickListener { presenter.onOpenCouponClick() }
        }
        successOkBtn.setVisible(hasWinner)
    }

    override fun openCoupon() {
        // activity is nullable while the fragment is detached. In that case no intent starts and
        // finish is skipped as well.
        activity?.let { activity ->
            activity.startActivity(activity.createHomeIntent(openCoupon = true, productCode = Constants.getFlavorProduct()))
        }
        activity?.finish()
    }

    override fun openWallet() {
        // Same pattern as openCoupon, but the home intent carries only the wallet flag and no
        // product code.
        activity?.let { activity ->
            activity.startActivity(activity.createHomeIntent(openWallet = true))
        }
        activity?.finish()
    }

    override fun displayHeader(quantity: Int) {
        // quantity is passed twice: once to pick the plural form and once as the format argument.
        // For example, in English 1 selects the one form and 5 selects other, each printing its
        // number.
        successTopTv.text = resources.getQuantityString(R.plurals.coupon_success_header_plural, quantity, quantity)
    }

    override fun displayBanner(imgUrl: String) {
        successBannerIv.loadImage(imgUrl, RequestOptions())
    }

    override fun displayMessage(message: String) {
        successBottomTv.text = message
    }

    companion object {

        /**
         * This method will create a instance of current fragment
         *
         * @param hasWinner: return if resume contains a winner
         * @param imageUrl: url for coupon image
         * @param message: return message to user
         * @param quantity: return quantity of resumes
         *
         * @return return the CouponSuccessFragment instance
         */
        fun newInstance(hasWinner: Boolean, imageUrl: String, message: String, quantity: Int): CouponSuccessFragment {
            // These literal keys must match the ones CouponSuccessPresenter.getExtras reads. A
            // mismatch leaves that field unread, or at 0 or false for the int and boolean.
            val instance = CouponSuccessFragment()
            val bundle = Bundle().apply {
                putBoolean("br.com.ideamaker.apcapsp.EXTRA_HAS_WINNER", hasWinner)
                putString("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_IMAGE", imageUrl)
                putString("br.com.ideamaker.apcapsp.EXTRA_SUCCESS_MESSAGE", message)
                putInt("br.com.ideamaker.apcapsp.EXTRA_RESUME_QUANTITY", quantity)
            }
            instance.arguments = bundle
            return instance
        }
    }

}
