/*
 * Declares an empty object with no service and no members.
 */
package br.com.telvazo.apcap.data.remote.datasources

internal object WalletDataSource {
}
