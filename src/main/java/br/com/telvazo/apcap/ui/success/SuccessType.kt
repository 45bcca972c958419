/*
 * Success screen variants. Each selects the presenter's layout, banners and button routing.
 */
package br.com.telvazo.apcap.ui.success

import java.io.Serializable

enum class SuccessType : Serializable {
    GOODAPCAP,
    ZEPVALIDATE,
    ZEPBUY,
    CAD,
    PARKING,
    PRODUCT,
    INSURANCE
}
