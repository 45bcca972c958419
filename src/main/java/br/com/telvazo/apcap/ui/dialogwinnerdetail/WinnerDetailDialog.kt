/*
 * Shows a winner's details in a dialog: a circle-cropped photo, name, address, coupon, phone,
 * optional feedback, an optional extra number and a grid of dozens. setView fills every view once,
 * from onCreate, using the constructor values. The dozens grid reads the stored product config to
 * decide the order of the list. DozenAdapter then renders that list with the given Draw and click
 * setting.
 */
package br.com.telvazo.apcap.ui.dialogwinnerdetail

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.Draw
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.couponsdetail.DozenAdapter
import br.com.telvazo.apcap.utils.extensions.changeOrientation
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.dialog_winner_detail.*

class WinnerDetailDialog(context: Context,
                         private val name: String?,
                         private val image: String?,
                         private val address: String?,
                         private val coupon: String?,
                         private val phone: String?,
                         private val feedback: String?,
                         private val lastDozen: String,
                         private val extraNumber: String?,
                         private val dozens: List<String>?,
                         private val mDraw: Draw?,
                         private val dozenClickEnabled: Boolean = true): BaseDialog(context) {

    // Used as both the reorder width and the grid span count, so each row holds five dozens in
    // either orientation.
    private val dozensEachLine = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_winner_detail)

        setView()
    }

    private fun setView() {

        // A null or blank image loads the local placeholder directly. Otherwise the URL is loaded,
        // and the same placeholder appears if it fails.
        if (image.isNullOrBlank())
            Glide.with(context!!)
                .load(R.drawable.placeholder_photo)
                .apply(RequestOptions()
                        .centerCrop()
                        .circleCrop())
                .into(dialogWinnerIv)
        else
            Glide.with(context!!)
                    .load(image)
                    .apply(RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .error(R.drawable.placeholder_photo))
                    .into(dialogWinnerIv)

        // The extra-number view is touched only when a value exists. Dots are stripped before
        // formatting, so "1.234" becomes "1234".
        extraNumber?.let {
            itemWinnerExtraNumberTv.setVisible(true)
            itemWinnerExtraNumberTv.text = context.getString(R.string.extra_number_title, extraNumber.replace(".", ""))
        }

        dialogWinnerNameTv.text = name
        dialogWinnerCityTv.text = address
        // Blank or null feedback hides its view rather than showing an empty line.
        dialogWinnerFeedbackTv.setVisible(feedback.isNullOrBlank().not())
        dialogWinnerFeedbackTv.text = feedback
        dialogWinnerCouponNumberTv.text = getStringWithGlossary(context, R.string.coupon_number)
        dialogWinnerCouponTv.text = coupon
        dialogWinnerPhoneTv.text = phone
        // The grid is hidden for a null or empty list. An empty list still reaches the block below
        // and builds an adapter with no items.
        dialogWinnerDozensRv.setVisible(dozens.isNullOrEmpty().not())

        dozens?.let {
            val preferencesHelper = PreferencesHelper.getInstance()
            val config = preferencesHelper.productConfigs.config

            // Only the exact config value "vertical" reorders the list. A null config or any other
            // value keeps the given order.
            val dozensList = if(config?.orientacaoDezenas == "vertical")
                dozens.changeOrientation(dozensEachLine)
            else dozens

            // dozenClickEnabled defaults to true unless the caller passes false.
            val dozenAdapter = DozenAdapter(context, dozensList, mDraw, dozenClickEnabled)
            val layoutManager = GridLayoutManager(context, dozensEachLine)

            dialogWinnerDozensRv.setup(dozenAdapter, layoutManager)
            // Nested scrolling is turned off so the grid does not scroll separately inside the
            // dialog's content.
            dialogWinnerDozensRv.isNestedScrollingEnabled = false
        }
    }
}
