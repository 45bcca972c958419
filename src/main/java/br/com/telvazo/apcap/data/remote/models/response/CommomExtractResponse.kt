/*
 * Plain data holder for one extract entry with all fields nullable, nesting a PersonResponse and a
 * CommomExtractValidation; it is not Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CommomExtractResponse(
    var autenticacao: String?,
    var produto: String?,
    var valor: Float?,
    var data: String?,
    var formaPagamento: String?,
    var numeroCartao: String?,
    var pessoaPresenteada: PersonResponse?,
    var validacao: CommomExtractValidation?
)
