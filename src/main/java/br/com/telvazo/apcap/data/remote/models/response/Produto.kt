/*
 * Product model with a mutable selected flag that defaults to false, so callers may omit it, plus
 * an attached ExtratoCartaoPrePago.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Produto(var botaoAtivo: Boolean?,
              var codigo: String?,
              var urlImagem: String?,
              var descricao: String?,
              var nome: String?,
              var selected: Boolean = false,
              var extratoCartaoPrePago: ExtratoCartaoPrePago?)
