package backend

import com.google.gson.JsonObject

/** The replacement backend's data for the user's profile and photo, password change, topics, FAQ, terms, app rating, promo codes. */
class AccountData {

    /**
     * Profile fields the demo user's registration left (sex and address), by CPF; they are put
     * into the user's record when the backend starts, where usuario/atualizar then keeps them.
     */
    val profiles: MutableMap<String, JsonObject> = mutableMapOf(
        BackendData.DEMO_CPF to JsonObject().apply {
            addProperty("sexo", "F")
            addProperty("cep", "01310-100")
            addProperty("logradouro", "Avenida Paulista")
            addProperty("numero", "1000")
            addProperty("complemento", "Apto 12")
            addProperty("bairro", "Bela Vista")
            addProperty("cidade", "São Paulo")
            addProperty("estado", "SP")
        }
    )

    /** A notification topic the user can turn on or off; [code] is also the push topic's name. */
    class Topic(val code: String, val description: String, var active: Boolean)

    class TopicSection(val title: String, val topics: List<Topic>)

    /** The notification topics, by section, in the order they are shown. */
    val topics: MutableList<TopicSection> = mutableListOf(
        TopicSection(
            "Promoções", listOf(
                Topic("promocoes", "Novas promoções e ofertas", true),
                Topic("sorteios", "Resultados dos sorteios", true)
            )
        ),
        TopicSection(
            "Zona Azul", listOf(
                Topic("zonaazul_avisos", "Avisos de fim do estacionamento", true),
                Topic("zonaazul_novidades", "Novidades da Zona Azul", false)
            )
        )
    )

    /** Questions and answers of the help screen, by product code. */
    val faq: MutableMap<String, MutableList<Pair<String, String>>> = mutableMapOf(
        "zonaazul" to mutableListOf(
            "Como compro créditos de Zona Azul?" to "Na aba Zona Azul, escolha a quantidade de CADs e a forma de pagamento.",
            "Quanto tempo vale um CAD?" to "Cada CAD vale o tempo da regra da vaga em que o carro está estacionado.",
            "Posso estacionar dois carros ao mesmo tempo?" to "Sim, cada veículo cadastrado usa os seus próprios CADs."
        ),
        "apcapdobem" to mutableListOf(
            "O que é o Apcap do Bem?" to "Um título de capitalização cuja compra ajuda uma instituição."
        ),
        "zepdasorte" to mutableListOf(
            "Como jogo a raspadinha?" to "Depois da compra, raspe a cartela na tela para ver se ganhou."
        )
    )

    /** The terms the app shows (destinacao 2, the app's), by name: each a title and its page. */
    val terms: MutableMap<String, MutableList<JsonObject>> = mutableMapOf(
        "termos_cadastro_plataforma" to mutableListOf(term("Termos de uso", "https://termos.localhost/cadastro.html")),
        "termos_qrcode" to mutableListOf(term("Termos de validação", "https://termos.localhost/qrcode.html")),
        "termos_compra_seguro" to mutableListOf(term("Termos do seguro", "https://termos.localhost/seguro.html")),
        "termos_zepdasorte" to mutableListOf(term("Regulamento Zep da Sorte", "https://termos.localhost/zepdasorte.html")),
        "termos_apcapdobem" to mutableListOf(term("Regulamento Apcap do Bem", "https://termos.localhost/apcapdobem.html")),
        "instantaneo" to mutableListOf(term("Regulamento do prêmio instantâneo", "https://termos.localhost/instantaneo.html"))
    )

    /** A rating of the app: the user's CPF, the stars and the comment. */
    class Rating(val cpf: String, val stars: Int, val comment: String)

    val ratings: MutableList<Rating> = mutableListOf()

    /** A promo code and what redeeming it gives (the message the app shows). */
    class PromoCode(val code: String, val message: String)

    /** The promo codes on offer, by code (upper case). */
    val promoCodes: MutableMap<String, PromoCode> = mutableMapOf(
        "BEMVINDO" to PromoCode("BEMVINDO", "Você ganhou 1 CAD de Zona Azul de boas-vindas!"),
        "ZONAAZUL10" to PromoCode("ZONAAZUL10", "Você ganhou 10% de desconto na próxima compra de CADs!")
    )

    /** The codes each user (by CPF) has redeemed; each code is redeemed once per user. */
    val redeemed: MutableMap<String, MutableSet<String>> = mutableMapOf()

    private fun term(title: String, url: String) = JsonObject().apply {
        addProperty("titulo", title)
        addProperty("url", url)
    }
}

/** The replacement backend's endpoints for the user's profile and photo, password change, topics, FAQ, terms, app rating, promo codes. */
object AccountEndpoints {

    /** The fields of the user's record that usuario/atualizar changes (CPF, name and birth date are fixed). */
    private val EDITABLE = listOf(
        "email", "ddd", "celular", "cep", "logradouro", "numero", "complemento", "bairro", "cidade", "estado"
    )

    fun register(backend: ReplacementBackend) = with(backend) {
        val account = data.account
        account.profiles.forEach { (cpf, profile) ->
            data.users[cpf]?.let { user -> profile.entrySet().forEach { user.add(it.key, it.value.deepCopy()) } }
        }

        on("GET", "usuario/meusDados") { request -> data.user(request).deepCopy() }

        on("POST", "usuario/atualizar") { request ->
            val user = data.user(request)
            val body = request.bodyObject()
            val email = body.string("email")
            if (email.isNullOrBlank() || !email.contains('@')) throw BackendError(400, "E-mail inválido")
            EDITABLE.forEach { name -> body.string(name)?.let { user.addProperty(name, it) } }
            user.deepCopy()
        }

        // The photo comes as Base64 (PNG or JPEG); the answer links to it as a data URL.
        on("POST", "pessoa/imagemPerfil") { request ->
            val user = data.user(request)
            val image = request.bodyObject().string("imagemPerfil")
                ?.let { runCatching { java.util.Base64.getMimeDecoder().decode(it) }.getOrNull() }
            val type = when {
                image == null -> null
                image.size > 8 && image[0] == 0x89.toByte() && image[1] == 'P'.code.toByte() -> "png"
                image.size > 3 && image[0] == 0xFF.toByte() && image[1] == 0xD8.toByte() -> "jpeg"
                else -> null
            } ?: throw BackendError(400, "Imagem inválida")
            val url = "data:image/$type;base64," + java.util.Base64.getEncoder().encodeToString(image)
            user.addProperty("urlImageProfile", url)
            mapOf("urlImageProfile" to url)
        }

        on("GET", "usuario/topicos") {
            account.topics.map { section ->
                mapOf(
                    "titulo" to section.title,
                    "topicos" to section.topics.map { mapOf("codigo" to it.code, "descricao" to it.description, "ativo" to it.active) }
                )
            }
        }

        on("POST", "usuario/topico") { request ->
            val body = request.bodyObject()
            val code = body.string("codigo")
            val topic = account.topics.flatMap { it.topics }.firstOrNull { it.code == code }
                ?: throw BackendError(404, "Tópico não encontrado")
            topic.active = body.get("ativo")?.asBoolean ?: throw BackendError(400, "Informe se o tópico fica ativo")
            mapOf("mensagem" to if (topic.active) "Notificações ativadas" else "Notificações desativadas")
        }

        on("POST", "faq/listar") { request ->
            val product = request.bodyObject().string("produto")
            account.faq[product].orEmpty().map { (question, answer) -> mapOf("pergunta" to question, "resposta" to answer) }
        }

        // Only destinacao 2 (the app's terms) has terms; any other gets none.
        on("GET", "termos") { request ->
            if (request.param("destinacao") == "2") account.terms else emptyMap()
        }

        on("POST", "usuario/avaliacaoApp") { request ->
            val cpf = data.user(request).string("cpf")!!
            val body = request.bodyObject()
            val stars = body.get("numEstrelas")?.takeIf { !it.isJsonNull }?.asInt
            if (stars == null || stars !in 1..5) throw BackendError(400, "Informe uma nota de 1 a 5 estrelas")
            account.ratings.add(AccountData.Rating(cpf, stars, body.string("comentario").orEmpty()))
            mapOf("mensagem" to "Obrigado pela sua avaliação")
        }

        on("POST", "codigoPromocional/resgate") { request ->
            val cpf = data.user(request).string("cpf")!!
            val code = request.bodyObject().string("codigo").orEmpty().trim().uppercase()
            val promo = account.promoCodes[code] ?: throw BackendError(404, "Código promocional inválido")
            val used = account.redeemed.getOrPut(cpf) { mutableSetOf() }
            if (!used.add(promo.code)) throw BackendError(409, "Código promocional já resgatado")
            mapOf("success" to true, "mensagem" to promo.message)
        }
    }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
