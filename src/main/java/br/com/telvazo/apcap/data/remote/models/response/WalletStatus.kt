/*
 * Turns a wallet status string into one of six fixed states.
 */
package br.com.telvazo.apcap.data.remote.models.response

enum class WalletStatus(val status:String?){
    SELFIE("selfie"),
    DOC("doc"),
    WAITING("aguardando"),
    PROBLEM("problemas"),
    OK("triagemOk"),
    NULL(null);


    companion object {
        fun getByStatus(status: String?): WalletStatus{
            // Matching is exact and case-sensitive, so null, "OK" or any unknown string all give
            // NULL.
            return values().firstOrNull { it.status == status } ?: WalletStatus.NULL
        }
    }
}
