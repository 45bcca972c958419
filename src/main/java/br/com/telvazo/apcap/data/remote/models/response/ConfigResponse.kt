/*
 * Holds one configuration payload as mutable properties, namely flags, strings, nested objects and
 * lists, and is marked java.io.Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

/**
 * The four list properties are non-null while every other property is nullable, so readers can use
 * the lists directly but must handle a missing value for the rest.
 */
data class ConfigResponse(
		var comprar: Boolean?,
		var validar: Boolean?,
		var g1: Boolean?,
		var imagemAoVivo: String?,
		var urlRegulamento: String?,
		var cores: List<ColorsResponse>,
		var cupomProcessando: CupomProccessClass?,
		var tutorial: List<TutorialClass>,
		var primeiroAcesso: FirstAccessResponse?,
		var canais: List<CanaisClass>,
		var nota: List<NoteClass>,
		var push: PushClass?,
		var regra: String?,
		var carnival: PushClass?,
		var distribuidor: DistribuidorClass?,
		var mensagemGanhador: MessageWinnerClass?,
		var posicao: PositionClass?,
		var game: ZepConfigResponse?,
		var agrupaGiroDaSorte: Boolean?,
		var orientacaoDezenas: String?,
		var logoApp: String?
) : Serializable
