/*
 * Response data holder with required urlVideo and urlHtml, nullable titulo and thumbnail, and Java
 * serialization support.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class TutorialClass(
    var titulo: String?,
    var thumbnail: String?,
    var urlVideo:String,
    var urlHtml:String

):java.io.Serializable
