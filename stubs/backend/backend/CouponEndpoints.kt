package backend

/** The replacement backend's data for coupons, their details and totals, draws, results and winners. */
class CouponData

/** The replacement backend's endpoints for coupons, their details and totals, draws, results and winners. */
object CouponEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
