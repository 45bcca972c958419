/*
 * Reports whether any draw in the list is contemplado, skipping null entries.
 */
package br.com.telvazo.apcap.data.remote.models.response

fun List<SorteioResponse>.isWinner(): Boolean{
    forEach {
        if (it != null && it.contemplado)
            return true
    }
    return false
}
