/*
 * Builds an ExtractCommonFragment whose arguments carry the product id and pre-paid flag that the
 * fragment reads back; isPrePaid is false when omitted.
 */
@file:JvmName("ExtractCommonFragmentKt")

package br.com.telvazo.apcap.ui.extract.common

import android.os.Bundle

fun createExtractCommonFragment(product: String, isPrePaid: Boolean = false): ExtractCommonFragment =
        ExtractCommonFragment().apply {
            arguments = Bundle().apply {
                putString("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID", product)
                putBoolean("br.com.ideamaker.apcapsp.EXTRA_IS_PRE_PAID", isPrePaid)
            }
        }
