/*
 * Holds the state of a purchase being assembled on screen: the buyer or a friend, a product or an
 * insurance, the payment choice and the chosen certificates. Derived properties turn that state
 * into display text and a summary list. Two builders map it into the request bodies for buying a
 * product or an insurance. The quantity setter and addCertificate keep the certificate list no
 * longer than quantity.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.remote.models.request.BuyInsuranceRequest
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.request.toRequest
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.resume.SelectedPayment
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL

data class TransactionModel(
    var clientName: String? = null,
    var clientCpf: String? = null,
    var total: Float = 0f,
    var card: CreditCardResponse? = null,
    var paymentType: SelectedPayment = SelectedPayment.NONE,
    var friend: FriendModel? = null,
    var toFriend: Boolean = false,
    var balance: Float? = null,

    var displayFullTerms: Boolean = false,
    var displayingFriends: Boolean = false,
    var displayingPayments: Boolean = false,
    var displayingCertificates: Boolean = false,

    var product: ProductListResponse? = null,
    var insurance: InsuranceItemModel? = null,
    var certificates: MutableList<CertificateModel> = mutableListOf()
) {

    val payment: String?
        get() = when (paymentType) {
            SelectedPayment.NONE -> "Selecione um pagamento"
            // Type 2 is labelled Crédito; any other value, including a null card, shows Débito.
            SelectedPayment.CARD -> "${card?.maskedNumber} | ${if (card?.tipoCartao == 2) "Crédito" else "Débito"}"
            SelectedPayment.CAD -> "CAD"
            // A null balance is shown as zero.
            SelectedPayment.BALANCE -> "Saldo: ${(balance ?: 0f).formatCurrencyBRL()}"
        }

    val hasPayment: Boolean
        get() {
            if (paymentType == SelectedPayment.NONE)
                return false

            // A card payment without a selected card still counts as missing; CAD and BALANCE
            // count as chosen.
            if (paymentType == SelectedPayment.CARD && card == null)
                return false

            return true
        }

    val asList: List<ListItemModel>
        get() = listOf(
            ListItemModel("Nome", if (toFriend) friend?.name ?: "Selecione um amigo" else clientName),
            ListItemModel("CPF", if (toFriend) friend?.cpf ?: "Selecione um amigo" else clientCpf),
            ListItemModel("Produto", if (insurance != null) insurance?.name else product?.nome),
            ListItemModel("Pagamento", "$payment\n${total.formatCurrencyBRL()}")
        )

    fun toProductRequest() = ProductRequest(
        codProduto = product?.codigo,
        quantidade = quantity,
        valor = total,
        idFormaDePagamento = card?.idFormaDePagamento,
        cvv = card?.cvv,
        utilizaSaldoCarteira = paymentType != SelectedPayment.CARD,
        pessoa = if (toFriend) friend?.toRequest() else null,
        reserva = certificates.size > 0
    )

    fun toBuyInsuranceRequest() = BuyInsuranceRequest(
        idFormaDePagamento = card?.idFormaDePagamento,
        cvv = card?.cvv,
        utilizarSaldoCarteira = paymentType != SelectedPayment.CARD,
        seguros = listOfNotNull(insurance?.toRequest()),
        null
    )

    // Keeps at most `value` of the already chosen certificates
    var quantity: Int = 1
        set(value) {
            field = value

            var newCertificates = mutableListOf<CertificateModel>()

            // With three certificates, setting quantity to 2 keeps the first two; raising quantity
            // adds none.
            for (idx in 0 until value)
                certificates.getOrNull(idx)?.let { newCertificates.add(it) }

            certificates = newCertificates
        }

    fun addCertificate(certificate: CertificateModel) {
        var newCertificates = mutableListOf<CertificateModel>()

        // Leaves room for the new one: quantity 3 with [a,b,c] becomes [a,b,new], and quantity 1
        // leaves only the new certificate.
        for (idx in 0 until quantity - 1)
            // Stops copying at the first missing index.
            newCertificates.add(certificates.getOrNull(idx) ?: break)

        certificates = newCertificates

        certificates.add(certificate)
    }
}
