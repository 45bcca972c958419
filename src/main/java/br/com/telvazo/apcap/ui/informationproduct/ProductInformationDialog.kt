/*
 * Shows a themed dialog describing one home item. onCreate inflates the layout, then setupView
 * fills the logo, title and subtitle from the HomeItemModel and picks background and button
 * drawables by ProductInfoType, and setupListeners wires the OK button. Pressing OK calls the
 * listener's onClickOk before dismissing, so the caller reacts while the dialog is still on
 * screen. The view fields come from the synthetic layout import and resolve only after
 * setContentView has run.
 */
package br.com.telvazo.apcap.ui.informationproduct

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_product_information.*

class ProductInformationDialog(context: Context,
                               private val homeItemModel: HomeItemModel,
                               val type: ProductInfoType,
                               val listener: onClickListener) : Dialog(context, R.style.DialogClickIndicationTheme) {

    // The layout must be set before setupView and setupListeners, because both reach views through
    // the synthetic accessors that look them up in the inflated content.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_information)

        setupView()
        setupListeners()
    }

    fun setupListeners() {
        prod_info_ok_btn.setOnClickListener {
            listener.onClickOk()
            dismiss()
        }
    }

    private fun setupView() {

        // The header is shown or hidden according to the FLAVORS_APCAP constant, passed to the
        // project's setVisible extension.
        headerLl.setVisible(Constants.FLAVORS_APCAP)

        // Glide shows this placeholder drawable in prod_info_logo while homeItemModel.picture
        // loads.
        val options = RequestOptions()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_photo))

        Glide.with(context).load(homeItemModel.picture).apply(options).into(prod_info_logo)

        prod_info_title.text = homeItemModel.titulo
        prod_info_subtitle.text = homeItemModel.descricao

        // Each ProductInfoType maps to one background color and one rounded button drawable.
        // Because this when is a statement, it does not have to be exhaustive, so a new enum
        // constant would compile and keep the layout's own backgrounds.
        when (type) {
            ProductInfoType.APCAP_DO_BEM -> {
                // A color resource passed to getDrawable yields a ColorDrawable, so the backdrop
                // becomes a flat fill of that color.
                prod_info_transparent_bg.background = ResourcesCompat.getDrawable(context.resources, R.color.apcap_bem_bg_tutorial, null)
                prod_info_ok_btn.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_btn_rounded_corners_pink, null)
            }
            ProductInfoType.ZONA_AZUL -> {
                prod_info_transparent_bg.background = ResourcesCompat.getDrawable(context.resources, R.color.zona_azul_bg_tutorial, null)
                prod_info_ok_btn.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_btn_rounded_corners_blue, null)
            }
            ProductInfoType.SEGURO_APCAP -> {
                prod_info_transparent_bg.background = ResourcesCompat.getDrawable(context.resources, R.color.secure_bg_tutorial, null)
                prod_info_ok_btn.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_btn_rounded_corners_orange, null)
            }
            ProductInfoType.ZEP_DA_SORTE -> {
                prod_info_transparent_bg.background = ResourcesCompat.getDrawable(context.resources, R.color.zep_sorte_bg_tutorial, null)
                prod_info_ok_btn.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_btn_rounded_corners_green, null)
            }
            ProductInfoType.PRODUCT -> {
                prod_info_transparent_bg.background = ResourcesCompat.getDrawable(context.resources, R.color.colorAccent, null)
                prod_info_ok_btn.background = ResourcesCompat
                        .getDrawable(context.resources, R.drawable.bg_btn_rounded_corners_accent, null)
            }
        }
    }

    // Callback for the OK button, invoked on each press just before the dialog dismisses.
    interface onClickListener {
        fun onClickOk()
    }
}
