package backend

/** The replacement backend's data for the wallet: balance, extracts, transfers to a lottery shop or the platform, document upload. */
class WalletData

/** The replacement backend's endpoints for the wallet: balance, extracts, transfers to a lottery shop or the platform, document upload. */
object WalletEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
    }
}
