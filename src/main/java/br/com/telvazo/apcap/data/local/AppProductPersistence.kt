/*
 * Exposes product name, product code, logo and prepaid card extract as properties backed by
 * PreferencesHelper. Each getter reads preferences rather than its backing field, and each setter
 * writes preferences too. The field assignment is never read back. PreferencesHelper must be
 * initialized before any of these properties is used. multiproductSetup lives only in memory.
 */
package br.com.telvazo.apcap.data.local

import br.com.telvazo.apcap.data.remote.models.response.ExtratoCartaoPrePago
import br.com.telvazo.apcap.data.remote.models.response.MultiprodutoResponse

object AppProductPersistence {
    var APP_NAME: String? = null
        get() = PreferencesHelper.getInstance().getAppProductName()
        set(value) {
            PreferencesHelper.getInstance().setAppProductName(value)
            field = value
        }

    var APP_PRODUCT: String? = null
        get() = PreferencesHelper.getInstance().getAppProduct()
        set(value) {
            PreferencesHelper.getInstance().setAppProduct(value)
            field = value
        }

    var APP_PRODUCT_LOGO: String? = null
        get() = PreferencesHelper.getInstance().getAppProductLogo()
        set(value) {
            PreferencesHelper.getInstance().setAppProductLogo(value)
            field = value
        }

    var PRE_PAID_CARD_EXTRACT: ExtratoCartaoPrePago? = null
        get() = PreferencesHelper.getInstance().getPrePaidCardExtract()
        set(value) {
            PreferencesHelper.getInstance().setPrePaidCardExtract(value)
            field = value
        }

    @JvmField var multiproductSetup: MultiprodutoResponse? = null

    fun getMultiproductSetup(): MultiprodutoResponse? = multiproductSetup
}
