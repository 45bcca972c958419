package backend

import java.text.SimpleDateFormat
import java.util.Locale

/** The replacement backend's data for coupons, their details and totals, draws, results and winners. */
class CouponData {

    /** A luck number of a coupon and the dozens it plays. */
    class LuckNumber(val numero: String, val dezenas: List<String>)

    /** A draw of a promotion; it has taken place once its dozens are drawn. */
    class Draw(
        val id: Int,
        val code: Int,
        val type: String,
        val order: Int,
        val description: String,
        val dateTime: String,
        var dozens: List<String> = emptyList(),
        val prizeImage: String? = null,
        val video: String? = null
    ) {
        val done get() = dozens.isNotEmpty()
    }

    /** A promotion of a product, with its draws; it is finished once all of its draws took place. */
    class Promotion(
        val id: Int,
        val product: String,
        val title: String,
        val start: String,
        val end: String,
        val rulesUrl: String,
        val draws: MutableList<Draw> = mutableListOf(),
        var counting: Boolean = false
    ) {
        val finished get() = draws.isNotEmpty() && draws.all { it.done }
        val mainDraw get() = draws.minByOrNull { it.order }
    }

    /** A coupon (certificate) of a user; the id is -1 while it is still being processed. */
    class Coupon(
        var id: Int,
        val cpf: String,
        val product: String,
        val promotionId: Int,
        val date: String,
        val company: String,
        val control: String,
        val authentication: String,
        val securityCode: String,
        val luckNumbers: List<LuckNumber>,
        var viewed: Boolean = false
    )

    /** Where a coupon holder lives, shown beside the name of a winner, and the winner's photo. */
    class Holder(val name: String, val bairro: String, val cidade: String, val estado: String, val photo: String? = null)

    val promotions: MutableList<Promotion> = mutableListOf(
        Promotion(
            10, "apcapdobem", "Sorteio de Janeiro", "01/01/2026", "31/01/2026", "https://localhost/regulamento/10",
            mutableListOf(
                Draw(101, 1, "principal", 1, "Um carro 0 km", "31/01/2026 20:00",
                    listOf("03", "07", "12", "19", "25", "31", "38", "44", "50", "57", "60", "08", "15", "22", "29", "36", "41", "48", "53", "59"),
                    "https://localhost/premios/carro.png", "https://localhost/videos/watch?v=sorteio-101"),
                Draw(102, 2, "principal", 2, "R$ 10.000,00", "31/01/2026 20:30",
                    listOf("02", "05", "11", "17", "23", "28", "34", "40", "46", "52", "58", "09", "14", "20", "26", "33", "39", "45", "51", "56"),
                    "https://localhost/premios/dinheiro.png")
            )
        ),
        Promotion(
            11, "apcapdobem", "Sorteio de Fevereiro", "01/02/2026", "28/02/2027", "https://localhost/regulamento/11",
            mutableListOf(Draw(111, 1, "principal", 1, "Uma moto 0 km", "28/02/2027 20:00"))
        ),
        Promotion(20, "zepdasorte", "Zep da Sorte", "01/01/2026", "31/12/2027", "https://localhost/regulamento/20"),
        Promotion(
            30, "zonaazul", "Zona Azul Premiada", "01/01/2026", "31/12/2027", "https://localhost/regulamento/30",
            mutableListOf(Draw(301, 1, "principal", 1, "Um carro 0 km", "03/01/2027 11:00"))
        )
    )

    val coupons: MutableList<Coupon> = mutableListOf(
        Coupon(1001, BackendData.DEMO_CPF, "apcapdobem", 10, "10/01/2026 09:15", "APD", "0001001", "A1B2C3D4", "1234",
            listOf(LuckNumber("123456", listOf("02", "05", "11", "17", "23")))),
        Coupon(1002, "11144477735", "apcapdobem", 10, "12/01/2026 14:40", "APD", "0001002", "E5F6G7H8", "5678",
            listOf(LuckNumber("654321", listOf("03", "07", "12", "19", "25")))),
        Coupon(1003, BackendData.DEMO_CPF, "apcapdobem", 11, "05/02/2026 18:30", "APD", "0001003", "J9K8L7M6", "9012",
            listOf(LuckNumber("246810", listOf("04", "16", "27", "35", "49")))),
        Coupon(2001, BackendData.DEMO_CPF, "zepdasorte", 20, "06/02/2026 10:05", "ZEP", "0002001", "N5P4Q3R2", "3456",
            listOf(LuckNumber("135790", emptyList())))
    )

    val holders: MutableMap<String, Holder> = mutableMapOf(
        BackendData.DEMO_CPF to Holder("Maria da Silva", "Centro", "São Paulo", "SP"),
        "11144477735" to Holder("João Pereira", "Vila Mariana", "São Paulo", "SP", "https://localhost/ganhadores/joao.jpg")
    )

    /** Winners' testimonials by product. */
    val feedback: MutableMap<String, MutableList<Map<String, String>>> = mutableMapOf(
        "zonaazul" to mutableListOf(
            testimony("João Pereira", "Vila Mariana", "São Paulo", "SP", "Ganhador do carro 0 km",
                "Estacionei, concorri e ganhei um carro novo!", "01/02/2026")
        ),
        "apcapdobem" to mutableListOf(
            testimony("João Pereira", "Vila Mariana", "São Paulo", "SP", "Ganhador do carro 0 km",
                "Nunca imaginei ganhar, obrigado!", "01/02/2026")
        )
    )

    fun promotion(id: Int) = promotions.firstOrNull { it.id == id }

    /** A coupon wins a draw that took place when all the dozens of one of its luck numbers were drawn. */
    fun wins(coupon: Coupon, draw: Draw) =
        draw.done && coupon.luckNumbers.any { it.dezenas.isNotEmpty() && draw.dozens.containsAll(it.dezenas) }

    fun winners(promotion: Promotion, draw: Draw) =
        coupons.filter { it.promotionId == promotion.id && it.id != -1 && wins(it, draw) }

    private fun testimony(name: String, bairro: String, cidade: String, estado: String, title: String, text: String, date: String) =
        mapOf(
            "urlImagem" to "", "nomeCompleto" to name, "bairro" to bairro, "cidade" to cidade, "estado" to estado,
            "titulo" to title, "descricao" to text, "dataFeedback" to date
        )
}

/** The replacement backend's endpoints for coupons, their details and totals, draws, results and winners. */
object CouponEndpoints {

    private val DATE = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)

    fun register(backend: ReplacementBackend) = with(backend) {
        val coupons = data.coupons

        // A page of the user's coupons of one product, newest first, searched by date, code or prize.
        on("POST", "cupom") { request ->
            val cpf = data.user(request)["cpf"].asString
            val body = request.bodyObject()
            val product = body.string("produto")
            val query = body.string("q").orEmpty().trim()
            val mine = coupons.coupons.filter { it.cpf == cpf && it.product == product }
            val found = mine
                .filter { query.isEmpty() || matches(coupons, it, query) }
                .sortedByDescending { DATE.parse(it.date) }
            val limit = body.int("limite")?.takeIf { it > 0 } ?: 10
            val page = body.int("pagina")?.takeIf { it > 0 } ?: 1
            mapOf(
                "totalPages" to (found.size + limit - 1) / limit,
                "concorrendo" to mine.count { it.id != -1 && coupons.promotion(it.promotionId)?.finished == false },
                "brindesNaoProcessados" to mine.count { it.id == -1 },
                "values" to found.drop((page - 1) * limit).take(limit).map { couponJson(backend, it) }
            )
        }

        // How many coupons the user has of each product, and how many are still being processed.
        on("GET", "cupom/total") { request ->
            val cpf = data.user(request)["cpf"].asString
            val mine = coupons.coupons.filter { it.cpf == cpf }
            mapOf(
                "totais" to data.products.map { product ->
                    val code = product["codigo"].asString
                    mapOf("titulo" to product["titulo"].asString.uppercase(), "produto" to code, "total" to mine.count { it.product == code })
                },
                "brindesNaoProcessados" to mine.count { it.id == -1 }
            )
        }

        // A coupon of the user, with its promotion, luck numbers and draws (winners of those that took place).
        on("GET", "cupom/detalhe/{couponId}") { request ->
            val cpf = data.user(request)["cpf"].asString
            val id = request.param("couponId")?.toIntOrNull()
            val coupon = coupons.coupons.firstOrNull { it.id == id && it.id != -1 && it.cpf == cpf }
                ?: throw BackendError(404, "Cupom não encontrado")
            val promotion = coupons.promotion(coupon.promotionId) ?: throw BackendError(404, "Promoção não encontrada")
            coupon.viewed = true
            mapOf(
                "idTituloPromocao" to coupon.id,
                "autenticacao" to coupon.authentication,
                "dataCupom" to coupon.date,
                // The draw's game, where the product's config offers it, once a draw took place.
                "mostaGame" to (promotion.draws.any { it.done } && data.products.any {
                    it["codigo"].asString == coupon.product && it["config"].asJsonObject["mostraGame"]?.asBoolean == true
                }),
                "numeroControle" to coupon.control,
                "codigoSeguranca" to coupon.securityCode,
                "pessoa" to mapOf("cpf" to cpf, "nome" to holderName(backend, cpf)),
                "promocao" to mapOf(
                    "idPromocao" to promotion.id, "dataInicioPromocao" to promotion.start,
                    "dataFimPromocao" to promotion.end, "finalizada" to promotion.finished,
                    "urlRegulamento" to promotion.rulesUrl
                ),
                "numeroSorte" to coupon.luckNumbers.map { mapOf("numero" to it.numero, "dezenas" to it.dezenas) },
                "sorteios" to promotion.draws.sortedBy { it.order }.map { draw ->
                    val winners = coupons.winners(promotion, draw)
                    mapOf(
                        "idSorteio" to draw.id, "codigoSorteio" to draw.code, "codigoTipoSorteio" to draw.type,
                        "ordem" to draw.order, "descricao" to draw.description, "urlImagemPremio" to draw.prizeImage, "urlVideo" to draw.video,
                        "dataHoraSorteio" to draw.dateTime, "realizado" to draw.done,
                        "contemplado" to coupons.wins(coupon, draw), "quantidadeGanhadores" to winners.size,
                        "dezenas" to draw.dozens,
                        "ganhadores" to winners.mapIndexed { i, winner -> winnerJson(backend, winner, draw, i + 1) }
                    )
                },
                "giros" to emptyList<Any>(),
                "numerosExtras" to emptyList<Any>()
            )
        }

        // A page of the results of a product: its promotions with a draw that took place, newest first.
        on("POST", "resultados") { request ->
            val body = request.bodyObject()
            val product = body.string("produto")
            val query = body.string("q").orEmpty().trim()
            val found = coupons.promotions
                .filter { it.product == product && it.draws.any { draw -> draw.done } }
                .filter { query.isEmpty() || it.mainDraw!!.dateTime.contains(query) || it.title.contains(query, true) }
                .sortedByDescending { DATE.parse(it.mainDraw!!.dateTime) }
            val limit = body.int("limite")?.takeIf { it > 0 } ?: 10
            val page = body.int("pagina")?.takeIf { it > 0 } ?: 1
            mapOf(
                "totalPages" to (found.size + limit - 1) / limit,
                "currentPage" to page,
                "totalRows" to found.size,
                "values" to found.drop((page - 1) * limit).take(limit).map { promotion ->
                    mapOf(
                        "id" to promotion.id, "codigo" to promotion.product, "nome" to promotion.title,
                        "titulo" to promotion.title, "dataSorteioPrincipal" to promotion.mainDraw!!.dateTime,
                        "sorteio" to promotion.draws.sortedBy { it.order }
                            .map { mapOf("dataSorteio" to it.dateTime, "descricao" to it.description, "ordem" to it.order) }
                    )
                }
            )
        }

        // The draws of a result (a promotion) that took place, with their dozens and winners.
        on("GET", "resultados/{drawId}") { request ->
            val promotion = request.param("drawId")?.toIntOrNull()?.let { coupons.promotion(it) }
                ?: throw BackendError(404, "Resultado não encontrado")
            mapOf(
                "nome" to promotion.title,
                "urlRegulamento" to promotion.rulesUrl,
                "sorteios" to promotion.draws.filter { it.done }.sortedBy { it.order }.map { draw ->
                    mapOf(
                        "idSorteio" to draw.id, "codigoTipoSorteio" to draw.type, "dataSorteio" to draw.dateTime,
                        "urlImagem" to draw.prizeImage, "urlVideo" to draw.video, "descricao" to draw.description,
                        "dia" to draw.dateTime.substringBefore(' '), "referencia" to draw.code.toString(),
                        "ordem" to draw.order, "dezenas" to draw.dozens,
                        "ganhadores" to coupons.winners(promotion, draw).map { winner ->
                            val holder = coupons.holders[winner.cpf]
                            mapOf(
                                "nome" to holderName(backend, winner.cpf), "bairro" to holder?.bairro,
                                "cidade" to holder?.cidade, "estado" to holder?.estado,
                                "titulo" to winner.control,
                                "dezenas" to winningNumber(winner, draw)?.dezenas,
                                "lastDozen" to draw.dozens.last()
                            )
                        }
                    )
                }
            )
        }

        // Winners' testimonials for a product.
        on("GET", "feedback/ganhadores") { request ->
            coupons.feedback[request.param("produto")].orEmpty()
        }
    }

    private fun matches(data: CouponData, coupon: CouponData.Coupon, query: String) =
        coupon.date.contains(query) || coupon.company.equals(query, true) ||
            data.promotion(coupon.promotionId)?.title?.contains(query, true) == true

    private fun holderName(backend: ReplacementBackend, cpf: String) =
        backend.data.users[cpf]?.get("nomeCompleto")?.asString ?: backend.data.coupons.holders[cpf]?.name

    /** A coupon as the coupons list shows it. */
    private fun couponJson(backend: ReplacementBackend, coupon: CouponData.Coupon): Map<String, Any?> {
        val data = backend.data.coupons
        val promotion = data.promotion(coupon.promotionId)
        val product = backend.data.products.firstOrNull { it["codigo"].asString == coupon.product }
        return mapOf(
            "idTituloPromocao" to coupon.id,
            "autenticacao" to coupon.authentication,
            "dataCupom" to coupon.date,
            "numeroControle" to coupon.control,
            "codigoSeguranca" to coupon.securityCode,
            "acaoSigla" to coupon.company,
            "numeroSorte" to coupon.luckNumbers.map { it.numero },
            "promocao" to promotion?.let {
                mapOf(
                    "idPromocao" to it.id, "titulo" to it.title, "dataInicioPromocao" to it.start,
                    "dataFimPromocao" to it.end, "finalizada" to it.finished, "apurando" to it.counting
                )
            },
            "produto" to product?.let { mapOf("codigo" to it["codigo"].asString, "titulo" to it["titulo"].asString, "nome" to it["nome"].asString) },
            "sorteio" to promotion?.draws?.sortedBy { it.order }?.map {
                mapOf("dataSorteio" to it.dateTime, "finalizado" to it.done, "contemplado" to data.wins(coupon, it))
            },
            "visualizado" to coupon.viewed
        )
    }

    private fun winningNumber(coupon: CouponData.Coupon, draw: CouponData.Draw) =
        coupon.luckNumbers.firstOrNull { it.dezenas.isNotEmpty() && draw.dozens.containsAll(it.dezenas) }

    private fun winnerJson(backend: ReplacementBackend, coupon: CouponData.Coupon, draw: CouponData.Draw, order: Int): Map<String, Any?> {
        val holder = backend.data.coupons.holders[coupon.cpf]
        return mapOf(
            "ordem" to order, "idGanhador" to coupon.id, "nome" to holderName(backend, coupon.cpf), "urlImagem" to holder?.photo,
            "bairro" to holder?.bairro, "cidade" to holder?.cidade, "titulo" to coupon.control,
            "dezenas" to winningNumber(coupon, draw)?.dezenas
        )
    }

    private fun com.google.gson.JsonObject.string(name: String) =
        get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun com.google.gson.JsonObject.int(name: String) =
        get(name)?.takeUnless { it.isJsonNull }?.asInt
}
