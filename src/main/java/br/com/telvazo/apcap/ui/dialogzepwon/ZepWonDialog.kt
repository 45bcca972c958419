/*
 * Shows a dialog whose body text is formatted from the app config's sacapp value and the
 * response's codigoSeguranca, with a banner loaded from the response's
 * instantaneo.urlImagemPremio. Its single button calls openCoupons on the caller's listener and
 * then dismisses. onCreate sets the layout, fills the views and only then wires the button. The
 * disposable bag is disposed when the dialog leaves the window.
 */
package br.com.telvazo.apcap.ui.dialogzepwon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.dialog_zep_won.*

class ZepWonDialog(context: Context,
                   private val mZepResponse: ZepResponse?,
                   private val clickListener: OnClickListener) : BaseDialog(context) {

    private val mCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_zep_won)
        setupView()
        setupListeners()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here ties the bag's lifetime to the dialog's window.
        mCompositeDisposable.dispose()
    }

    private fun setupView() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wonDialogLl.setBackgroundResource(R.drawable.bg_bottom_rounded_full_white)
        wonDialogIv.setVisible(Constants.FLAVORS_APCAP)
        // The app config and mZepResponse may both be null, so every value read from them is a
        // null-safe read, and null is passed on to the formatter and to Glide.
        val appConfig = PreferencesHelper.getInstance().appConfig
        wonDialogBodyTv.text = context.getString(
                R.string.zep_won_body,
                appConfig?.sacapp,
                mZepResponse?.codigoSeguranca)
        Glide.with(context).load(mZepResponse?.instantaneo?.urlImagemPremio).into(wonDialogBannerIv)
    }

    private fun setupListeners() {
        wonDialogBtn.setOnClickListener {
            clickListener.openCoupons()
            dismiss()
        }
    }

    interface OnClickListener {
        fun openCoupons()
    }
}
