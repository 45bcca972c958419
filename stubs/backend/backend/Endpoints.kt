package backend

/**
 * The endpoints of the replacement backend, by the paths the app's Retrofit services name.
 */
object Endpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
        on("GET", "aplicacao/configuracoes/app") { data.generalAppConfig() }
        on("GET", "primeiroAcesso") { data.tutorialPages.sortedBy { it["ordem"].asInt } }
        AuthEndpoints.register(this)
        AccountEndpoints.register(this)
        CouponEndpoints.register(this)
        WalletEndpoints.register(this)
        BlueZoneEndpoints.register(this)
        PurchaseEndpoints.register(this)
    }
}
