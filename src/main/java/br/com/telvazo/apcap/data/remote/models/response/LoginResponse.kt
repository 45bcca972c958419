/*
 * Holds the Authorization string and UserResponseApcap together, both nullable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class LoginResponse(var Authorization: String?, var User: UserResponseApcap?)
