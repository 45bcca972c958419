/*
 * Plain data holder for two nullable Boolean flags, valido and expirado.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ValidateCodeForgotPasswordResponse(
	var valido: Boolean?,
	var expirado: Boolean?
)
