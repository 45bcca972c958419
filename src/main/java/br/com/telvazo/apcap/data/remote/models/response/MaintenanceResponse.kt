/*
 * Holds the ativo flag with descricao, textoBotao and urlBotao, all nullable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class MaintenanceResponse(var ativo: Boolean?, var descricao: String?, var textoBotao: String?, var urlBotao: String?): Serializable
