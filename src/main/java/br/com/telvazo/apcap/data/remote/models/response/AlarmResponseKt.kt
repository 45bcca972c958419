/*
 * Maps each AlarmResponse to an AlarmRequest in the same order, and JvmName fixes the class name
 * that Java code sees.
 */
@file:JvmName("AlarmResponseKt")

package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest

fun List<AlarmResponse>.toRequest(): List<AlarmRequest> =
    this.map {
        // A null ativo stays null and "1" becomes 1, but non-integer text makes toInt throw
        // NumberFormatException.
        AlarmRequest(codigo = it.codigo, ativo = it.ativo?.toInt())
    }
