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

    /** The wallet balance purchases paid with the balance draw on, by CPF. */
    val balances: MutableMap<String, Float> = mutableMapOf(BackendData.DEMO_CPF to 50f)

    /** Every purchase accepted, in order (product, quantity, value, payment, buyer, beneficiary). */
    val purchases: MutableList<JsonObject> = mutableListOf()

    /** Instant-game (zepdasorte) tickets, each owned by a CPF; every fourth ticket holds a prize. */
    val zepTickets: MutableList<JsonObject> = mutableListOf(zepTicket(1001, BackendData.DEMO_CPF))
    var nextZepTicketId = 1002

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

    fun zepTicket(id: Int, cpf: String) = JsonObject().apply {
        addProperty("idTituloPromocao", id)
        addProperty("cpf", cpf)
        addProperty("numeroControle", "ZEP-%06d".format(id))
        addProperty("codigoSeguranca", (id * 7919 % 10000).toString().padStart(4, '0'))
        add("numeroSorte", JsonArray().apply { add((id * 37 % 100000).toString().padStart(5, '0')) })
        addProperty("contemplado", id % 4 == 0)
        addProperty("premio", if (id % 4 == 0) 10f else 0f)
        addProperty("dataCupom", SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(Date()))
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

        on("POST", "instantaneo") { request ->
            val user = data.user(request)
            val id = request.bodyObject().int("idTituloPromocao")
            val ticket = purchase.zepTickets.firstOrNull {
                it.int("idTituloPromocao") == id && it.string("cpf") == user.string("cpf")
            } ?: throw BackendError(404, "Título não encontrado")
            val won = ticket["contemplado"].asBoolean
            JsonObject().apply {
                addProperty("couponId", id)
                addProperty("autenticacao", ticket.string("numeroControle") + "-" + ticket.string("codigoSeguranca"))
                addProperty("dataCupom", ticket.string("dataCupom"))
                addProperty("numeroControle", ticket.string("numeroControle"))
                addProperty("codigoSeguranca", ticket.string("codigoSeguranca"))
                add("numeroSorte", ticket["numeroSorte"])
                add("pessoa", JsonObject().apply {
                    addProperty("cpf", user.string("cpf"))
                    addProperty("nome", user.string("nomeCompleto"))
                })
                add("mensagem", JsonObject().apply {
                    addProperty("titulo", if (won) "Parabéns!" else "Não foi desta vez")
                    addProperty("descricao", if (won) "Você ganhou ${brl(ticket["premio"].asFloat)}" else "Raspe outro Zep e boa sorte")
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
     * buyer's cards (a credit card needs its CVV) or with the wallet balance. A zepdasorte purchase
     * hands its beneficiary (the friend, or the buyer) one instant-game ticket per unit.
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

        val useBalance = body["utilizaSaldoCarteira"]?.asBoolean == true
        val payment = if (useBalance) {
            val balance = purchase.balances[cpf] ?: 0f
            if (balance < total) throw BackendError(406, "Saldo insuficiente")
            purchase.balances[cpf] = balance - total
            "saldo"
        } else {
            val card = purchase.cards[cpf].orEmpty().firstOrNull { it.int("idFormaDePagamento") == body.int("idFormaDePagamento") }
                ?: throw BackendError(406, "Forma de pagamento não autorizada")
            if (expired(card.string("validadeCartao").orEmpty())) throw BackendError(406, "Cartão vencido")
            if (card.int("tipoCartao") == 2 && body.string("cvv")?.matches(Regex("\\d{3,4}")) != true)
                throw BackendError(406, "Código de segurança inválido")
            "cartao:" + card.int("idFormaDePagamento")
        }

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
        if (code == "zepdasorte") repeat(quantity) {
            purchase.zepTickets.add(purchase.zepTicket(purchase.nextZepTicketId++, beneficiary))
        }

        val name = product.string("nome")
        return JsonObject().apply {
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
                    add(JsonObject().apply { addProperty("valor", purchase.balances[cpf] ?: 0f) })
                })
            })
        }
    }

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
