/*
 * Lists the kinds of product info dialog, each with its own colors.
 */
package br.com.telvazo.apcap.ui.informationproduct

enum class ProductInfoType {
    APCAP_DO_BEM,
    ZONA_AZUL,
    SEGURO_APCAP,
    ZEP_DA_SORTE,
    PRODUCT
}
