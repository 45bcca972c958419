/*
 * Holds an app configuration response in one data class of mutable properties, mostly nullable
 * flags, strings and nested response objects, so equality, copy and toString come from the data
 * class.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * Only tarjaPromocao is non-nullable with no default, so every construction must supply it; the
 * last four properties have defaults and may be omitted, with exibePontosDeVenda and loginQRCode
 * starting as false rather than null.
 */
data class AppConfigResponse(

    var btnAssistirSorteio: AssistirSorteioResponse?,
    var validarAmigo: Boolean?,
    var tabGanhadores: Boolean?,
    var autenticaValidar: Boolean?,
    var meuCupom: Boolean?,
    var glossario: GlossaryResponse?,
    var manutencao: MaintenanceResponse?,
    var validar: Boolean?,
    var textoValidar: String?,
    var codprom: Boolean?,
    var aceite: String?,
    var checkbox: Boolean?,
    var tarjaPromocao: TarjaPromocaoResponse,
    var sacapp: String?,
    var sacmail: String?,
    var menuContaSobre: MenuAccountAboutResponse?,
    var aceiteQRCode: String?,
    var multiProduto: MultiprodutoResponse?,
    var atendimentoWeb: AtendimentoWeb?,
    var extratoCartaoPrePago: ExtratoCartaoPrePago?,
    var exibePontosDeVenda: Boolean? = false,
    var loginQRCode: Boolean? = false,
    var urlLotericas: String? = "",
    var valorSaqueLoterica: String? = null
)
