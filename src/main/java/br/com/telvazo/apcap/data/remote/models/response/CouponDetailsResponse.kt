/*
 * Holds a coupon's details from a remote response and turns its lucky numbers and finished draws
 * into text paired with each item's position in its source list. Both helpers build a new list
 * each call and skip entries with missing data, so the kept indexes may have gaps.
 */
package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.data.local.models.StringIndexModel

data class CouponDetailsResponse(
    var idTituloPromocao: Int?,
    var autenticacao: String?,
    var dataCupom: String?,
    var mostaGame: Boolean?,
    var numeroControle: String?,
    var codigoSeguranca: String?,
    var pessoa: People?,
    var promocao: Promotion?,
    var numeroSorte: List<LuckNumber>?,
    val sorteios: List<Draw>?,
    var giros: List<Turn>?,
    var numerosExtras: List<Turn>?,
    var numeroExtra: String?
) {
    fun getLuckStringIndex(): List<StringIndexModel> =
        mutableListOf<StringIndexModel>().apply {
            numeroSorte?.forEachIndexed { index, _ ->
                val numeroSorte = numeroSorte?.get(index)?.numero

                // A null numero is dropped without shifting later entries: numbers [5, null, 9]
                // give indexes 0 and 2.
                if (numeroSorte != null) {
                    add(StringIndexModel(string = numeroSorte.toString(), index = index))
                }
            }
        }

    fun getDrawStringIndex(): List<StringIndexModel> =
        mutableListOf<StringIndexModel>().apply {
            // A draw is included only if realizado is true, dezenas is non-empty and descricao is
            // non-null.
            sorteios?.forEachIndexed { index, draw ->
                if (draw.realizado == true && !draw.dezenas.isNullOrEmpty()) {
                    draw.descricao?.let {
                        add(StringIndexModel(string = it, index = index))
                    }
                }
            }
        }
}
