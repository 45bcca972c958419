/*
 * Models a response in which each property holds a nullable list of Term entries for one named
 * section, so any section can be absent (null) independently of the others.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * There are no default values, so a direct constructor call must pass all seventeen lists, even if
 * only as null; equals and copy cover every one of them.
 */
data class TermsResponse(
    var sobre_zona_azul_digital: List<Term>?,
    var quem_somos: List<Term>?,
    var termos_plataforma_apcap: List<Term>?,
    var termos_e_condicoes_validacao_cartao_pre_pago: List<Term>?,
    var termos_apcapdobem: List<Term>?,
    var termos_caplegal: List<Term>?,
    var termos_hipercapmogi: List<Term>?,
    var termos_hipercapabc: List<Term>?,
    var termos_compra_seguro: List<Term>?,
    var termos_zepdasorte: List<Term>?,
    var termos_valecap: List<Term>?,
    var termos_vidacap: List<Term>?,
    var termos_hsauderibeirao: List<Term>?,
    var termos_spcapprudente: List<Term>?,
    var termos_saudecap: List<Term>?,
    var instantaneo: List<Term>?,
    var termos_hsaudebauru: List<Term>?
)
