package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The replacement backend's data, in memory: the app's configuration and its products (the
 * flavor's product, zonaazul, among them). A test may change it before the app asks.
 */
class BackendData {

    val appConfig: JsonObject = json(
        """
        {
          "validarAmigo": false, "tabGanhadores": true, "autenticaValidar": false, "meuCupom": true,
          "validar": true, "textoValidar": "Validar", "codprom": false, "checkbox": true,
          "aceite": "Li e aceito os termos de uso", "aceiteQRCode": "Li e aceito os termos",
          "tarjaPromocao": { "trocar": false },
          "sacapp": "0800 000 0000", "sacmail": "atendimento@localhost",
          "multiProduto": { "ativo": false },
          "exibePontosDeVenda": true, "loginQRCode": false,
          "glossario": {
            "certificado": "cupom", "certificados": "cupons", "adquira": "Adquira CADs e ganhe cupons",
            "textoSucesso": "Seu cupom já está concorrendo aos sorteios!",
            "textoSucessoAmigo": "O cupom do seu amigo já está concorrendo aos sorteios!",
            "textoPlaceholder": "Você ainda não tem cupons. Estacione com a Zona Azul e ganhe cupons para concorrer!",
            "numeroDo": "Número do cupom", "exibePulo": false
          }
        }
        """
    )

    val products: MutableList<JsonObject> = mutableListOf(
        product("zonaazul", "Zona Azul", "Estacionamento rotativo", 1, 2.0f),
        // Its coupons are handed out as gifts, so its results have a winners tab.
        product("apcapdobem", "Apcap do Bem", "Título de capitalização", 2, 10.0f, gift = true),
        product("zepdasorte", "Zep da Sorte", "Raspadinha", 3, 5.0f),
        // The extract shows the insurance tabs and the validated prepaid cards' tab for these.
        product("seguro", "Seguro", "Seguro de acidentes pessoais", 4, 5.0f),
        product("apcapsp", "APCAP SP", "Cartão pré-pago", 5, 10.0f)
    )

    /** The first-start tutorial's pages, in order. */
    val tutorialPages: MutableList<JsonObject> = mutableListOf(
        json("""{ "ordem": 1, "titulo": "Estacione com o celular", "descricao": "Compre créditos de Zona Azul sem sair do carro." }"""),
        json("""{ "ordem": 2, "titulo": "Concorra a prêmios", "descricao": "Cada compra gera cupons para os sorteios." }"""),
        json("""{ "ordem": 3, "titulo": "Carteira", "descricao": "Acompanhe seu saldo e seu extrato." }""")
    )

    /** Registered users by CPF (digits only). */
    val users: MutableMap<String, JsonObject> = mutableMapOf(
        DEMO_CPF to json(
            """
            {
              "cpf": "$DEMO_CPF", "nomeCompleto": "Maria da Silva", "email": "maria@localhost",
              "ddd": "11", "celular": "999990000", "dataNascimento": "01/01/1990"
            }
            """
        )
    )

    /** Open sessions: the Authorization value handed out → the user's CPF. */
    val sessions: MutableMap<String, String> = mutableMapOf()

    val auth = AuthData()
    val account = AccountData()
    val coupons = CouponData()
    val wallet = WalletData()
    val blueZone = BlueZoneData()
    val purchase = PurchaseData()

    /** Opens a session for a registered user; returns the Authorization value the app then sends. */
    fun openSession(cpf: String): String {
        val token = "Bearer " + java.util.UUID.randomUUID()
        sessions[token] = cpf
        return token
    }

    /** The user whose session the request carries (Authorization header), or 401. */
    fun user(request: ReplacementBackend.Request): JsonObject =
        request.header("Authorization")?.let { sessions[it] }?.let { users[it] }
            ?: throw BackendError(401, "Sessão expirada")

    fun generalAppConfig(): JsonObject = JsonObject().apply {
        add("appConfig", appConfig)
        add("produtos", com.google.gson.JsonArray().apply { products.forEach { add(it) } })
    }

    /** A product; a [gift] one (usadoComoBrinde) also offers its draws' game in its coupons' detail (mostraGame). */
    private fun product(code: String, name: String, description: String, order: Int, price: Float, gift: Boolean = false) = json(
        """
        {
          "codigo": "$code", "nome": "$name", "titulo": "$name", "descricao": "$description",
          "ordem": $order, "mostraMarketplace": 1, "usadoComoBrinde": $gift,
          "config": {
            "comprar": true, "validar": true, "cores": [], "tutorial": [], "canais": [], "nota": [],
            "orientacaoDezenas": "horizontal", "mostraGame": $gift,
            "mensagemGanhador": {
              "titulo": "Parabéns, você ganhou!",
              "descricao": "Seu cupom foi sorteado. Em breve entraremos em contato para a entrega do prêmio."
            }
          },
          "promocao": {
            "dataVigenciaInicio": "01/01/2026", "dataVigenciaFim": "31/12/2027",
            "valorProduto": $price, "valorProdutoComDesconto": $price,
            "urlRegulamento": "https://localhost/regulamento/$code"
          },
          "banners": []
        }
        """
    )

    private fun json(text: String): JsonObject = JsonParser().parse(text).asJsonObject

    companion object {
        /** The registered user the data starts with (a valid CPF). */
        const val DEMO_CPF = "52998224725"
    }
}
