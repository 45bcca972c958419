package backend

/** The replacement backend's data for the user's profile and photo, password change, topics, FAQ, terms, app rating, promo codes. */
class AccountData

/** The replacement backend's endpoints for the user's profile and photo, password change, topics, FAQ, terms, app rating, promo codes. */
object AccountEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
