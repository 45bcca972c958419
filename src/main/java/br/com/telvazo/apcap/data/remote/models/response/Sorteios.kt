package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.utils.extensions.convertToStringsList
import br.com.telvazo.apcap.utils.extensions.listToTransposeList

data class Sorteios(

    // Número do Concurso
    var idSorteio: Int?,
    var codigoTipoSorteio: String?,
    var fonteSorteio: String?,
    // Data do sorteio.
    var dataSorteio: String?,
    // Imagem do sorteio.
    var urlImagem: String?,
    // Retorna a URL do vídeo do Sorteio
    var urlVideo: String?,
    // Traz a descrição dos sorteios.
    var descricao : String?,
    // Dia que foi realizado o sorteio.
    var dia: String?,
    // Referência numérica de cada sorteio.
    var referencia: String?,
    var ordem: Int?,
    // Lista de ganhadores do sorteio.
    var ganhadores: List<Ganhadores>?,
    // Traz a lista de todos números sorteados.
    var dezenas: List<String>?

) {
    /**
     * Recomputed on every access and reads the product config each time; null dezenas stay null.
     */
    val dezenasOrganized get() = if (getOrientation() == DezenasOrientation.HORIZONTAL) {
        dezenas.convertDezenasToHorizontalOrientation()
    } else {
        dezenas
    }

    private fun getOrientation(): DezenasOrientation {
        // Any value other than "horizontal", including a missing config, falls back to vertical.
        return when (PreferencesHelper.getInstance().productConfigs.config?.orientacaoDezenas) {
            "horizontal" -> DezenasOrientation.HORIZONTAL
            "vertical" -> DezenasOrientation.VERTICAL
            else -> DezenasOrientation.VERTICAL
        }
    }

    private fun List<String>?.convertDezenasToHorizontalOrientation(): List<String>? {
        // Transposes into COLUMNS_NUMBER_SORTEIO columns; if any step yields null, the original
        // list is returned unchanged.
        return this?.let { listToTransposeList(it, Constants.COLUMNS_NUMBER_SORTEIO) }?.convertToStringsList(
            true
        )?.also {
            return it
        } ?: run {
            return this
        }
    }

    enum class DezenasOrientation {
        HORIZONTAL,
        VERTICAL
    }
}
