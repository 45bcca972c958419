/*
 * Shared ObjectBox store; reading it before assignment throws.
 */
package br.com.telvazo.apcap.data.local

import io.objectbox.BoxStore

object ApplicationBox {
    lateinit var store: BoxStore
}
