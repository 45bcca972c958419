package backend

/** The replacement backend's data for login, registration, forgotten password and verification code, new password, logout. */
class AuthData

/** The replacement backend's endpoints for login, registration, forgotten password and verification code, new password, logout. */
object AuthEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
