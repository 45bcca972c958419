/*
 * Lists the six order flows the summary screen handles. Each carries string and colour resource
 * ids for its title, header colour, button text and button colour, and the getters resolve these
 * against a Context. Being Serializable, a value travels as an intent extra, and ResumePresenter
 * is built with it.
 */
package br.com.telvazo.apcap.ui.resume

import android.content.Context

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.utils.extensions.getColorRes

import java.io.Serializable

enum class ResumeType(
        private var titleId: Int,
        private var color: Int,
        private var buttonTextId: Int,
        private var buttonColor: Int
) : Serializable{
    GOODAPCAP(R.string.resume_title_good, R.color.color_bordo, R.string.resume_button_good, R.color.colorAccent),
    ZEP(R.string.resume_title_zep, R.color.color_red_zep, R.string.resume_button_zep, R.color.color_red_zep),
    PRODUCT(R.string.resume_title_product, R.color.colorAccentSecondary, R.string.resume_button_product, R.color.colorAccent),
    BLUEZONE(R.string.resume_title_blue, R.color.color_blue, R.string.resume_button_blue, R.color.color_blue),
    INSURANCE(R.string.resume_title_insurance, R.color.colorAccent, R.string.resume_button_insurance, R.color.colorAccent),
    /**
     * CAD and BLUEZONE share the blue header and button.
     */
    CAD(R.string.resume_title_cad, R.color.color_blue, R.string.resume_button_cad, R.color.color_blue);

    fun getColor(context: Context) = context.getColorRes(color)

    fun getButtonColor(context: Context) = context.getColorRes(buttonColor)

    fun getButtonText(context: Context): String = context.getString(buttonTextId)

    fun getTitle(context: Context): String = context.getString(titleId)
}
