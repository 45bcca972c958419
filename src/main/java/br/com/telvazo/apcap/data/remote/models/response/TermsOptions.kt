/*
 * Gathers six compile-time string constants in one singleton so callers refer to them by name.
 */
package br.com.telvazo.apcap.data.remote.models.response

object TermsOptions {
    const val APP = "termos_cadastro_plataforma"
    const val SECURE = "termos_compra_seguro"
    /**
     * Unlike the other five values, this one has no termos prefix.
     */
    const val IMMEDIATE = "instantaneo"
    const val CARDVALIDATION = "termos_qrcode"
    const val ZEP = "termos_zepdasorte"
    const val GOODAPCAP = "termos_apcapdobem"
}
