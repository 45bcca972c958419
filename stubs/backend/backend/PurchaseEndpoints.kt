package backend

/** The replacement backend's data for buying products: reservations, purchases, payment methods (cards), insurance, promotions, the instant game, resellers. */
class PurchaseData

/** The replacement backend's endpoints for buying products: reservations, purchases, payment methods (cards), insurance, promotions, the instant game, resellers. */
object PurchaseEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
