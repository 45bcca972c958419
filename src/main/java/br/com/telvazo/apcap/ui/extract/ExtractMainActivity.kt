package br.com.telvazo.apcap.ui.extract

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

/**
 * The product goes in under this extra key; with the default null, the extra carries no product.
 */
fun Context.createExtractIntent(product: String? = null): Intent {
    return AnkoInternals.createIntent(this, ExtractMainActivity::class.java,
            arrayOf("br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID" to product))
}
