package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The replacement backend's data for buying products: reservations, purchases, payment methods (cards), insurance, promotions, the instant game, resellers. */
class PurchaseData {

    /** Saved payment cards by the owner's CPF; numbers are kept whole and answered masked. */
    val cards: MutableMap<String, MutableList<JsonObject>> = mutableMapOf(
        BackendData.DEMO_CPF to mutableListOf(
            card(1, 2, "VISA", "4111111111111111", "12/2030", "MARIA DA SILVA"),
            card(2, 1, "MASTERCARD", "5555555555554444", "06/2029", "MARIA DA SILVA")
        )
    )
    var nextCardId = 3

    /** Every purchase accepted, in order (product, quantity, value, payment, buyer, beneficiary). */
    val purchases: MutableList<JsonObject> = mutableListOf()

    /**
     * A reservation of certificate [number] of [product]'s series for [cpf], held until confirmed
     * (then the user's coupon, until a purchase with reserva pays for it) or cancelled.
     */
    class Reservation(val id: Int, val cpf: String, val product: String, val number: Int, var confirmed: Boolean = false)

    val reservations: MutableList<Reservation> = mutableListOf()
    var nextReservationId = 1

    /** The insurance types on sale (the "seguro" product), by codigoVariacao. */
    val insuranceTypes: MutableList<JsonObject> = mutableListOf(
        insuranceType("AP5", "Acidentes pessoais", "R$ 5.000,00", 12, 5.0f),
        insuranceType("AP10", "Acidentes pessoais", "R$ 10.000,00", 12, 9.0f)
    )

    /** Each product's promotion and its draws, by the product code POST promocoes asks for. */
    val promotions: MutableMap<String, JsonObject> = mutableMapOf(
        "zonaazul" to promotion(
            10, "Zona Azul Premiada",
            draw(501, "Domingo", "03/01/2027 11:00"), draw(502, "Domingo", "10/01/2027 11:00")
        ),
        "apcapspdiario" to promotion(
            20, "Sorteio Diário",
            draw(601, "Segunda-feira", "28/12/2026 20:00"), draw(602, "Terça-feira", "29/12/2026 20:00")
        )
    )

    /** Points of sale: name, address and [latitude, longitude]. */
    val resellers: MutableList<JsonObject> = mutableListOf(
        reseller("1", "Lotérica Central", "Praça da Sé, 100 - São Paulo", -23.5503, -46.6342),
        reseller("2", "Banca Paulista", "Av. Paulista, 1500 - São Paulo", -23.5614, -46.6559),
        reseller("3", "Papelaria Santo André", "Rua Coronel Oliveira Lima, 200 - Santo André", -23.6639, -46.5383),
        reseller("4", "Lotérica Copacabana", "Av. Atlântica, 1702 - Rio de Janeiro", -22.9711, -43.1822)
    )

    fun card(id: Int, type: Int, brand: String, number: String, validity: String, name: String) = JsonObject().apply {
        addProperty("idFormaDePagamento", id)
        addProperty("tipoCartao", type)
        addProperty("bandeiraCartao", brand)
        addProperty("numeroCartao", number)
        addProperty("nomeCompletoCartao", name)
        addProperty("validadeCartao", validity)
        addProperty("status", 1)
    }

    /**
     * Certificate [n] of a product's series (its control number is n in seven digits): two chances,
     * each a luck number playing 20 of the dozens 01 to 60, drawn by a generator seeded with the
     * product and n.
     */
    fun chances(product: String, n: Int): List<CouponData.LuckNumber> {
        val random = java.util.Random(product.hashCode() * 100_000L + n)
        return List(2) {
            CouponData.LuckNumber("%06d".format(random.nextInt(1_000_000)),
                (1..60).shuffled(random).take(20).sorted().map { "%02d".format(it) })
        }
    }

    /** An insurance type: the price includes the IOF (0,38%); the term is in months. */
    private fun insuranceType(code: String, name: String, coverage: String, months: Int, price: Float) = JsonObject().apply {
        val net = Math.round(price / 1.0038f * 100) / 100f
        addProperty("codigoVariacao", code)
        addProperty("nomeVariacao", name)
        addProperty("importancia", coverage)
        addProperty("validade", "$months meses")
        addProperty("valor", price)
        addProperty("valorLiquido", net)
        addProperty("IOF", price - net)
        addProperty("urlTermo", "https://localhost/termos/seguro/$code")
    }

    private fun promotion(id: Int, description: String, vararg draws: JsonObject) = JsonObject().apply {
        add("promocao", JsonObject().apply {
            addProperty("idPromocao", id)
            addProperty("descricao", description)
            addProperty("inicioVigencia", "01/01/2026")
            addProperty("fimVigencia", "31/12/2027")
        })
        add("sorteios", JsonArray().apply { draws.forEach { add(it) } })
    }

    private fun draw(id: Int, day: String, date: String) = JsonObject().apply {
        addProperty("idSorteio", id)
        addProperty("dia", day)
        addProperty("dataSorteio", date)
        addProperty("descricao", "Sorteio $id")
    }

    private fun reseller(id: String, name: String, address: String, lat: Double, lng: Double) = JsonObject().apply {
        addProperty("id", id)
        addProperty("nome", name)
        addProperty("endereco", address)
        add("location", JsonArray().apply { add(lat.toString()); add(lng.toString()) })
    }
}

/** The replacement backend's endpoints for buying products: reservations, purchases, payment methods (cards), insurance, promotions, the instant game, resellers. */
object PurchaseEndpoints {

    private val drawDate = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)

    fun register(backend: ReplacementBackend) = with(backend) {
        val purchase = data.purchase

        on("GET", "formasPagamento") { request ->
            purchase.cards[cpf(data, request)].orEmpty().map { masked(it) }
        }

        on("POST", "formasPagamento") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val number = body.string("numeroCartao")?.filter { it.isDigit() }.orEmpty()
            val validity = body.string("validadeCartao").orEmpty()
            val type = body.int("tipoCartao")
            if (number.length !in 13..19 || !luhn(number)) throw BackendError(400, "Número de cartão inválido")
            if (type != 1 && type != 2) throw BackendError(400, "Informe se o cartão é de débito ou crédito")
            if (expired(validity)) throw BackendError(400, "Cartão vencido")
            if (body.string("nomeCompletoCartao").isNullOrBlank()) throw BackendError(400, "Informe o nome impresso no cartão")
            val owned = purchase.cards.getOrPut(cpf) { mutableListOf() }
            if (owned.any { it.string("numeroCartao") == number }) throw BackendError(400, "Cartão já cadastrado")
            val card = purchase.card(purchase.nextCardId++, type, body.string("bandeiraCartao").orEmpty(), number,
                validity, body.string("nomeCompletoCartao")!!)
            owned.add(card)
            masked(card)
        }

        on("DELETE", "formasPagamento/{cardId}") { request ->
            val owned = purchase.cards[cpf(data, request)].orEmpty().toMutableList()
            val card = owned.firstOrNull { it.int("idFormaDePagamento").toString() == request.param("cardId") }
                ?: throw BackendError(404, "Cartão não encontrado")
            purchase.cards[cpf(data, request)]?.remove(card)
            mapOf("mensagem" to "Cartão removido")
        }

        on("POST", "compra") { request ->
            buy(data, request, null)
        }

        on("POST", "instantaneo/compra") { request ->
            buy(data, request, "zepdasorte")
        }

        // Reserves a free certificate of the product with a chance that ends in the two digits
        // asked for, or else plays all the dozens asked for; another search holds another one.
        on("POST", "reserva") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val code = body.string("codProduto")?.takeIf { code -> data.products.any { it.string("codigo") == code } }
                ?: throw BackendError(405, "Produto indisponível")
            promotion(data, code)
            val digits = body.string("digitos")
            val dozens = body["dezenas"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            if (digits != null && !digits.matches(Regex("\\d{2}"))) throw BackendError(400, "Informe os dois últimos dígitos")
            val matches = { chance: CouponData.LuckNumber -> digits?.let { chance.numero.endsWith(it) } ?: chance.dezenas.containsAll(dozens) }
            val reservation = PurchaseData.Reservation(purchase.nextReservationId++, cpf, code, certificate(data, code, matches))
            purchase.reservations.add(reservation)
            mapOf(
                "idTituloReserva" to reservation.id, "digitos" to (digits != null), "dezenas" to dozens,
                "certificados" to purchase.chances(code, reservation.number)
                    .map { mapOf("encontrado" to matches(it), "numero" to it.numero, "dezenas" to it.dezenas) }
            )
        }

        // Confirms one of the user's reservations: its certificate becomes the user's coupon; the
        // other reservations of the product not confirmed are released.
        on("POST", "reserva/confirma") { request ->
            val cpf = cpf(data, request)
            val id = request.bodyObject().int("idTituloReserva")
            val reservation = purchase.reservations.firstOrNull { it.id == id && it.cpf == cpf && !it.confirmed }
                ?: throw BackendError(404, "Reserva não encontrada")
            issue(data, reservation.product, reservation.number, cpf, promotion(data, reservation.product))
            purchase.reservations.removeAll { it.cpf == cpf && it.product == reservation.product && !it.confirmed && it !== reservation }
            reservation.confirmed = true
            mapOf(
                "idTituloReserva" to reservation.id,
                "certificados" to purchase.chances(reservation.product, reservation.number).map { mapOf("numero" to it.numero, "dezenas" to it.dezenas) }
            )
        }

        // Releases the user's reservations of the product, and the coupons of those confirmed and not yet bought.
        on("POST", "reserva/cancelar") { request ->
            val cpf = cpf(data, request)
            val code = request.bodyObject().string("codProduto")
            val released = purchase.reservations.filter { it.cpf == cpf && it.product == code }
            purchase.reservations.removeAll(released)
            data.coupons.coupons.removeAll { coupon ->
                released.any { it.confirmed && coupon.cpf == cpf && coupon.product == it.product && coupon.control == control(it.number) }
            }
            mapOf("mensagem" to "Reservas canceladas")
        }

        on("GET", "seguro/tipos") { request ->
            cpf(data, request)
            purchase.insuranceTypes
        }

        // Buys insurance tickets, each for the term of its type, held by the friend given or the buyer.
        on("POST", "seguro/comprar") { request ->
            val user = data.user(request)
            val cpf = user.string("cpf")!!
            val body = request.bodyObject()
            val items = body["seguros"]?.takeIf { it.isJsonArray }?.asJsonArray?.map { item ->
                val type = purchase.insuranceTypes.firstOrNull { it.string("codigoVariacao") == item.asJsonObject.string("codigoVariacao") }
                    ?: throw BackendError(400, "Seguro não encontrado")
                type to (item.asJsonObject.int("quantidade")?.takeIf { it in 1..99 } ?: throw BackendError(400, "Quantidade inválida"))
            }.orEmpty().ifEmpty { throw BackendError(400, "Escolha um seguro") }
            val total = items.sumOf { (type, quantity) -> type["valor"].asDouble * quantity }.toFloat()
            val payment = pay(data, cpf, body, "utilizarSaldoCarteira", total)
            val friend = body["pessoa"]?.takeIf { it.isJsonObject }?.asJsonObject
            val holder = WalletData.Person(friend?.string("cpf")?.filter { it.isDigit() } ?: cpf,
                (friend ?: user).string("nomeCompleto").orEmpty())
            val start = Date()
            items.forEach { (type, quantity) ->
                val end = Calendar.getInstance().apply { add(Calendar.MONTH, type.string("validade")!!.substringBefore(' ').toInt()) }.time
                repeat(quantity) {
                    data.wallet.insurances.add(WalletData.Insurance(
                        cpf, type.string("nomeVariacao") + ": " + type.string("importancia"), 1,
                        (data.wallet.insurances.maxOfOrNull { it.numeroBilhete } ?: 0) + 1,
                        WalletData.format(start, "dd/MM/yyyy HH:mm:ss"), WalletData.format(end, "dd/MM/yyyy HH:mm:ss"),
                        holder, if (payment == "saldo") "Saldo" else "Cartão"
                    ))
                }
            }
            receipt(data, cpf, "seguro", "Seguro", items.sumOf { it.second }, total)
        }

        // An instant-game ticket: one of the user's zepdasorte coupons; every fourth holds a prize of R$ 10,00.
        on("POST", "instantaneo") { request ->
            val user = data.user(request)
            val id = request.bodyObject().int("idTituloPromocao")
            val ticket = data.coupons.coupons.firstOrNull {
                it.id == id && it.product == "zepdasorte" && it.cpf == user.string("cpf")
            } ?: throw BackendError(404, "Título não encontrado")
            val won = ticket.id % 4 == 0
            JsonObject().apply {
                addProperty("couponId", id)
                addProperty("autenticacao", ticket.authentication)
                addProperty("dataCupom", ticket.date)
                addProperty("numeroControle", ticket.control)
                addProperty("codigoSeguranca", ticket.securityCode)
                add("numeroSorte", JsonArray().apply { ticket.luckNumbers.forEach { add(it.numero) } })
                add("pessoa", JsonObject().apply {
                    addProperty("cpf", user.string("cpf"))
                    addProperty("nome", user.string("nomeCompleto"))
                })
                add("mensagem", JsonObject().apply {
                    addProperty("titulo", if (won) "Parabéns!" else "Não foi desta vez")
                    addProperty("descricao", if (won) "Você ganhou ${brl(10f)}" else "Raspe outro Zep e boa sorte")
                })
                add("instantaneo", JsonObject().apply {
                    addProperty("contemplado", won)
                })
            }
        }

        on("POST", "promocoes") { request ->
            data.user(request)
            val promotion = purchase.promotions[request.bodyObject().string("codigo")]
                ?: throw BackendError(404, "Promoção não encontrada")
            val now = Date()
            JsonObject().apply {
                add("promocao", promotion["promocao"])
                add("sorteios", JsonArray().apply {
                    promotion["sorteios"].asJsonArray.map { it.asJsonObject }
                        .filter { drawDate.parse(it.string("dataSorteio")!!)!!.after(now) }
                        .sortedBy { drawDate.parse(it.string("dataSorteio")!!) }
                        .forEach { add(it) }
                })
                get("promocao").asJsonObject.addProperty("dataProximoSorteio",
                    get("sorteios").asJsonArray.firstOrNull()?.asJsonObject?.string("dataSorteio"))
            }
        }

        on("POST", "mapaPdvs") { request ->
            val body = request.bodyObject()
            val sw = body["sw"]?.takeIf { it.isJsonObject }?.asJsonObject
            val ne = body["ne"]?.takeIf { it.isJsonObject }?.asJsonObject
            if (sw == null || ne == null) throw BackendError(400, "Informe a região do mapa")
            purchase.resellers.filter {
                val location = it["location"].asJsonArray
                val lat = location[0].asString.toDouble()
                val lng = location[1].asString.toDouble()
                lat in sw["lat"].asDouble..ne["lat"].asDouble && lng in sw["lng"].asDouble..ne["lng"].asDouble
            }
        }
    }

    /**
     * A purchase (POST compra, or POST instantaneo/compra for [onlyProduct]): the product must be
     * on sale, the value must be its price times the quantity, and it is paid with one of the
     * buyer's cards (a credit card needs its CVV) or with the platform's balance. Each unit is a
     * coupon of its beneficiary (the friend, or the buyer) in the product's current promotion;
     * with reserva, the buyer's confirmed reservations of the product are the first units.
     */
    private fun buy(data: BackendData, request: ReplacementBackend.Request, onlyProduct: String?): Any {
        val purchase = data.purchase
        val user = data.user(request)
        val cpf = user.string("cpf")!!
        val body = request.bodyObject()
        val code = body.string("codProduto")
        val product = data.products.firstOrNull { it.string("codigo") == code }
            ?.takeIf { onlyProduct == null || code == onlyProduct }
            ?.takeIf { it["config"].asJsonObject["comprar"]?.asBoolean == true }
            ?: throw BackendError(405, "Produto indisponível para compra")
        val quantity = body.int("quantidade") ?: 0
        if (quantity !in 1..999) throw BackendError(400, "Quantidade inválida")
        val price = product["promocao"].asJsonObject["valorProdutoComDesconto"].asFloat
        val total = price * quantity
        val value = body["valor"]?.takeIf { it.isJsonPrimitive }?.asFloat
        if (value == null || Math.abs(value - total) > 0.005f) throw BackendError(400, "Valor da compra não confere")
        val promotion = promotion(data, code!!)
        val name = product.string("nome")!!
        val payment = pay(data, cpf, body, "utilizaSaldoCarteira", total)

        val friend = body["pessoa"]?.takeIf { it.isJsonObject }?.asJsonObject
        val beneficiary = friend?.string("cpf")?.filter { it.isDigit() } ?: cpf
        purchase.purchases.add(JsonObject().apply {
            addProperty("cpf", cpf)
            addProperty("beneficiario", beneficiary)
            addProperty("codProduto", code)
            addProperty("quantidade", quantity)
            addProperty("valor", total)
            addProperty("pagamento", payment)
        })
        val reserved = if (body["reserva"]?.asBoolean == true)
            purchase.reservations.filter { it.cpf == cpf && it.product == code && it.confirmed }.take(quantity) else emptyList()
        purchase.reservations.removeAll(reserved)
        repeat(quantity - reserved.size) { issue(data, code, certificate(data, code) { true }, beneficiary, promotion) }
        return receipt(data, cpf, code, name, quantity, total)
    }

    /** Pays [total] with the platform's balance (when [balanceKey] is on) or one of the buyer's cards (a credit card needs its CVV); answers how. */
    private fun pay(data: BackendData, cpf: String, body: JsonObject, balanceKey: String, total: Float): String {
        if (body[balanceKey]?.asBoolean == true) {
            data.wallet.debit(cpf, total.toDouble())
            return "saldo"
        }
        val card = data.purchase.cards[cpf].orEmpty().firstOrNull { it.int("idFormaDePagamento") == body.int("idFormaDePagamento") }
            ?: throw BackendError(406, "Forma de pagamento não autorizada")
        if (expired(card.string("validadeCartao").orEmpty())) throw BackendError(406, "Cartão vencido")
        if (card.int("tipoCartao") == 2 && body.string("cvv")?.matches(Regex("\\d{3,4}")) != true)
            throw BackendError(406, "Código de segurança inválido")
        return "cartao:" + card.int("idFormaDePagamento")
    }

    /** The answer to a purchase: what it bought, for how much, and the buyer's balance after it. */
    private fun receipt(data: BackendData, cpf: String, code: String, name: String, quantity: Int, total: Float) = JsonObject().apply {
        addProperty("success", true)
        addProperty("valor", total)
        addProperty("mensagem", "Compra realizada com sucesso")
        add("brinde", JsonObject().apply {
            addProperty("mensagem", "$quantity x $name por ${brl(total)}")
            addProperty("quantidade", quantity)
            add("brindes", JsonArray().apply {
                add(JsonObject().apply { addProperty("codigo", code); addProperty("nome", name) })
            })
            add("saldoAcumulado", JsonArray().apply {
                add(JsonObject().apply { addProperty("valor", data.wallet.platformBalance(cpf)) })
            })
        })
    }

    /** The product's promotion in progress, which its new coupons take part in. */
    private fun promotion(data: BackendData, code: String) =
        data.coupons.promotions.lastOrNull { it.product == code && !it.finished } ?: throw BackendError(405, "Produto sem promoção em vigor")

    /** The first certificate of [code]'s series that no coupon or reservation holds, with a chance that [matches]. */
    private fun certificate(data: BackendData, code: String, matches: (CouponData.LuckNumber) -> Boolean): Int =
        (1..99_999).firstOrNull { n ->
            val control = control(n)
            data.purchase.reservations.none { it.product == code && it.number == n } &&
                data.coupons.coupons.none { it.product == code && it.control == control } &&
                data.purchase.chances(code, n).any(matches)
        } ?: throw BackendError(404, "Nenhum certificado disponível com esses números")

    /** Makes certificate [n] of [code]'s series a coupon of [cpf] in [promotion]. */
    private fun issue(data: BackendData, code: String, n: Int, cpf: String, promotion: CouponData.Promotion) {
        val coupons = data.coupons.coupons
        coupons.add(CouponData.Coupon((coupons.maxOfOrNull { it.id } ?: 0) + 1, cpf, code, promotion.id,
            drawDate.format(Date()), code.take(3).uppercase(), control(n), "%08X".format((code + n).hashCode()),
            "%04d".format(n * 7919 % 10000), data.purchase.chances(code, n)))
    }

    private fun control(n: Int) = "%07d".format(n)

    private fun cpf(data: BackendData, request: ReplacementBackend.Request) = data.user(request).string("cpf")!!

    /** A card as answered: the number with its middle digits hidden. */
    private fun masked(card: JsonObject): JsonObject = card.deepCopy().apply {
        val number = string("numeroCartao").orEmpty()
        addProperty("numeroCartao", number.take(6) + "*".repeat((number.length - 10).coerceAtLeast(0)) + number.takeLast(4))
    }

    private fun luhn(number: String): Boolean = number.reversed().mapIndexed { i, c ->
        val digit = c - '0'
        if (i % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
    }.sum() % 10 == 0

    /** "MM/yyyy" before the current month (or not a date at all). */
    private fun expired(validity: String): Boolean {
        val parts = validity.split("/")
        val month = parts.getOrNull(0)?.toIntOrNull() ?: return true
        val year = parts.getOrNull(1)?.toIntOrNull() ?: return true
        if (month !in 1..12) return true
        val now = Calendar.getInstance()
        return year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
    }

    private fun brl(value: Float) = "R$ " + "%.2f".format(Locale.US, value).replace('.', ',')

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.int(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asInt
}
