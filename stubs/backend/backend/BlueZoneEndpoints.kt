package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The replacement backend's data for blue-zone parking: vehicles, CADs, rules, parking, alarms, blue-zone products. */
class BlueZoneData {

    /** A user's vehicle; parked while [end] is in the future. */
    class Vehicle(
        val id: Int,
        val cpf: String,
        val plate: String,
        val type: String,
        val model: String?,
        var start: Date? = null,
        var end: Date? = null,
        var latitude: Float? = null,
        var longitude: Float? = null
    ) {
        fun parked(now: Date = Date()) = end?.after(now) == true
    }

    /** A parking time a rule offers: its length in minutes and the CADs it takes. */
    class Time(val descricao: String, val tempo: Int, val cads: Int)

    /** A rule of use of the blue zone, for the vehicle types it names. */
    class Rule(
        val codigo: String,
        val descricao: String,
        val texto: String,
        val tempoCartao: Int,
        @Transient val types: Set<String>,
        val tempoPermanencia: List<Time>
    )

    /** A parking alarm: warn [codigo] ("15min") before the end; ativo "1" or "0". */
    class Alarm(val codigo: String, val descricao: String, var ativo: String)

    /** A parking asked for and awaiting its confirmation (the token the first answer handed out). */
    class Pending(val cpf: String, val vehicleId: Int, val rule: String, val minutes: Int, val payment: String)

    /** An activated parking. */
    class Parking(val cpf: String, val plate: String, val rule: String, val minutes: Int, val cads: Int, val payment: String, val authentication: String)

    /** A CAD purchase. */
    class Purchase(val cpf: String, val quantity: Int, val value: Float, val payment: String)

    /**
     * A prepaid card sold at a point of sale, with its security code (letters of the app's letter
     * keyboard) and authentication code; validating it credits its value to the platform's balance.
     */
    class PrepaidCard(val controlNumber: String, val securityCode: String, val authentication: String, val value: Float, val pointOfSale: String)

    /** Vehicle types by code, with the name the app shows (and sends back when registering). */
    val vehicleTypes: Map<String, String> = linkedMapOf("carro" to "Carro", "caminhao" to "Caminhão", "onibus" to "Ônibus")

    val vehicles: MutableList<Vehicle> = mutableListOf(
        Vehicle(1, BackendData.DEMO_CPF, "ABC1D23", "carro", "Gol"),
        Vehicle(2, BackendData.DEMO_CPF, "XYZ9W87", "caminhao", "Accelo")
    )
    var nextVehicleId = 3

    /** CADs (parking credits) each user holds, by CPF. */
    val cads: MutableMap<String, Int> = mutableMapOf(BackendData.DEMO_CPF to 4)

    val rules: MutableList<Rule> = mutableListOf(
        Rule(
            "geral", "Regra Geral", "Automóveis, até 2 horas na mesma vaga", 60, setOf("carro"),
            listOf(Time("1 hora", 60, 1), Time("2 horas", 120, 2))
        ),
        Rule(
            "carga", "Carga e Descarga", "Caminhões em operação de carga e descarga", 30, setOf("caminhao"),
            listOf(Time("30 minutos", 30, 1), Time("1 hora", 60, 2))
        ),
        Rule(
            "fretado", "Ônibus Fretado", "Ônibus e vans de fretamento", 60, setOf("onibus"),
            listOf(Time("1 hora", 60, 2), Time("2 horas", 120, 4))
        )
    )

    private val alarms: MutableMap<String, MutableList<Alarm>> = mutableMapOf()

    /** The user's alarms (the standard set, all off but 15min, for a user who never changed them). */
    fun alarmsOf(cpf: String): MutableList<Alarm> = alarms.getOrPut(cpf) {
        mutableListOf(
            Alarm("5min", "Avisar 5 minutos antes do fim", "0"),
            Alarm("10min", "Avisar 10 minutos antes do fim", "0"),
            Alarm("15min", "Avisar 15 minutos antes do fim", "1")
        )
    }

    val pending: MutableMap<String, Pending> = mutableMapOf()
    val parkings: MutableList<Parking> = mutableListOf()
    val purchases: MutableList<Purchase> = mutableListOf()
    var nextAuthentication = 1001

    val prepaidCards: MutableList<PrepaidCard> = mutableListOf(
        PrepaidCard("1234567890", "CAMPOS", "483920175", 10.0f, "Banca Central"),
        PrepaidCard("0011223344", "TOMATE", "907315264", 10.0f, "Banca Central")
    )

    companion object {
        fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
        fun plus(date: Date, minutes: Int): Date = Calendar.getInstance().apply { time = date; add(Calendar.MINUTE, minutes) }.time
        fun brl(value: Float) = "R$ " + "%.2f".format(Locale.US, value).replace('.', ',')
    }
}

/** The replacement backend's endpoints for blue-zone parking: vehicles, CADs, rules, parking, alarms, blue-zone products. */
object BlueZoneEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
        val zone = data.blueZone

        // The blue-zone balance: the platform's balance (shared with the purchases), the CADs and the
        // vehicles parked now, with the server's clock.
        on("POST", "cads") { request ->
            val cpf = cpf(data, request)
            val now = Date()
            val count = zone.cads[cpf] ?: 0
            mapOf(
                "dataHoraServico" to BlueZoneData.format(now, "dd/MM/yyyy HH:mm"),
                "carteira" to mapOf("saldo" to data.wallet.platformBalance(cpf)),
                "cads" to mapOf("cad" to count, "saldo" to count * cadPrice(data), "saldoAcumuladoBrinde" to 0f),
                "veiculosEstacionados" to zone.vehicles.filter { it.cpf == cpf && it.parked(now) }.map { vehicle(zone, it, now) }
            )
        }

        on("GET", "veiculos") { request ->
            val cpf = cpf(data, request)
            val now = Date()
            zone.vehicles.filter { it.cpf == cpf }.map { vehicle(zone, it, now) }
        }

        // Registers a vehicle: a plate of the old (ABC1234) or the Mercosul (ABC1D23) pattern, a type
        // by its code or its name, once per user.
        on("POST", "veiculo") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val plate = body.text("placa")?.uppercase()?.filter { it.isLetterOrDigit() }
            if (plate == null || !plate.matches(Regex("[A-Z]{3}[0-9][A-Z0-9][0-9]{2}"))) throw BackendError(400, "Placa inválida")
            val type = typeCode(zone, body.text("codigoTipoVeiculo")) ?: throw BackendError(400, "Tipo de veículo inválido")
            if (zone.vehicles.any { it.cpf == cpf && it.plate == plate }) throw BackendError(409, "Veículo já cadastrado")
            val model = body.text("modelo")?.trim()?.takeIf { it.isNotEmpty() }
            val vehicle = BlueZoneData.Vehicle(zone.nextVehicleId++, cpf, plate, type, model)
            zone.vehicles.add(vehicle)
            vehicle(zone, vehicle, Date())
        }

        on("DELETE", "veiculo") { request ->
            val cpf = cpf(data, request)
            val id = request.bodyObject().number("idVeiculo")
            val vehicle = zone.vehicles.firstOrNull { it.cpf == cpf && it.id == id } ?: throw BackendError(404, "Veículo não encontrado")
            zone.vehicles.remove(vehicle)
            mapOf("mensagem" to "Veículo ${vehicle.plate} removido")
        }

        on("GET", "cad/regras") { request ->
            cpf(data, request)
            zone.rules
        }

        on("GET", "alarmes") { request -> zone.alarmsOf(cpf(data, request)) }

        on("POST", "alarme") { request ->
            val body = request.bodyObject()
            val alarm = zone.alarmsOf(cpf(data, request)).firstOrNull { it.codigo == body.text("codigo") }
                ?: throw BackendError(404, "Alerta não encontrado")
            val active = body.number("ativo")
            if (active != 0 && active != 1) throw BackendError(400, "Valor inválido")
            alarm.ativo = active.toString()
            mapOf("mensagem" to "Alerta atualizado")
        }

        // Buys CADs at the product's price (ten or more with the discount asked for at the
        // discounted price), paid with the platform's balance or one of the buyer's cards.
        on("POST", "cad/comprar") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val quantity = body.number("quantidade") ?: 0
            if (quantity !in 1..100) throw BackendError(400, "Quantidade inválida")
            val promotion = product(data)["promocao"].asJsonObject
            val discount = body["desconto"]?.asBoolean == true && quantity >= 10
            val total = quantity * promotion[if (discount) "valorProdutoComDesconto" else "valorProduto"].asFloat
            val payment = if (body["utilizarSaldoCarteira"]?.asBoolean == true) {
                debitBalance(data, cpf, total)
            } else {
                card(data, cpf, body.number("idFormaDePagamento"), body.text("cvv"))
            }
            zone.cads[cpf] = (zone.cads[cpf] ?: 0) + quantity
            zone.purchases.add(BlueZoneData.Purchase(cpf, quantity, total, payment))
            mapOf(
                "success" to true,
                "valor" to total,
                "mensagem" to "Compra de $quantity CAD${if (quantity > 1) "s" else ""} por ${BlueZoneData.brl(total)} realizada com sucesso"
            )
        }

        // Parks a vehicle in two steps: the first call checks the request and answers what to
        // confirm (a token in confirmacao); the second, with that token, pays and activates the
        // parking, or extends the one running.
        on("POST", "cad/estacionar") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val vehicle = zone.vehicles.firstOrNull { it.cpf == cpf && it.plate == body.text("placa") }
                ?: throw BackendError(404, "Veículo não cadastrado")
            val rule = zone.rules.firstOrNull { it.codigo == body.text("regra") } ?: throw BackendError(400, "Regra inválida")
            if (vehicle.type !in rule.types) throw BackendError(400, "A regra ${rule.descricao} não vale para este veículo")
            val time = rule.tempoPermanencia.firstOrNull { it.tempo == body.number("tempo") } ?: throw BackendError(400, "Tempo inválido")
            val payment = when {
                body["utilizarSaldoApcap"]?.asBoolean == true -> "saldo"
                body.number("idFormaPagamento") != null -> "cartao:" + body.number("idFormaPagamento")
                else -> "cad"
            }
            val value = time.cads * cadPrice(data)
            val token = body.text("confirmacao")
            if (token == null) {
                checkFunds(data, cpf, payment, time.cads, value)
                val newToken = java.util.UUID.randomUUID().toString()
                zone.pending[newToken] = BlueZoneData.Pending(cpf, vehicle.id, rule.codigo, time.tempo, payment)
                return@on mapOf(
                    "confirmacao" to newToken,
                    "valor" to value,
                    "mensagem" to "Confirma o uso de ${time.cads} CAD${if (time.cads > 1) "s" else ""} para o veículo ${vehicle.plate} por ${time.descricao}?"
                )
            }
            val pending = zone.pending.remove(token)
            if (pending == null || pending.cpf != cpf || pending.vehicleId != vehicle.id || pending.rule != rule.codigo ||
                pending.minutes != time.tempo || pending.payment != payment
            ) throw BackendError(400, "Confirmação inválida")
            when {
                payment == "saldo" -> debitBalance(data, cpf, value)
                payment.startsWith("cartao:") -> card(data, cpf, body.number("idFormaPagamento"), body.text("cvv"))
                else -> {
                    checkFunds(data, cpf, payment, time.cads, value)
                    zone.cads[cpf] = (zone.cads[cpf] ?: 0) - time.cads
                }
            }
            val now = Date()
            if (vehicle.parked(now)) {
                vehicle.end = BlueZoneData.plus(vehicle.end!!, time.tempo)
            } else {
                vehicle.start = now
                vehicle.end = BlueZoneData.plus(now, time.tempo)
            }
            body.decimal("latitude")?.let { vehicle.latitude = it }
            body.decimal("longitude")?.let { vehicle.longitude = it }
            val authentication = "CET%08d".format(zone.nextAuthentication++)
            zone.parkings.add(BlueZoneData.Parking(cpf, vehicle.plate, rule.codigo, time.tempo, time.cads, payment, authentication))
            mapOf(
                "success" to true,
                "cadsAtivados" to time.cads,
                "autenticacaoCET" to authentication,
                "valor" to value,
                "mensagem" to "Estacionamento do veículo ${vehicle.plate} ativado até ${BlueZoneData.format(vehicle.end!!, "HH:mm")}",
                "dataHoraAtivacao" to BlueZoneData.format(now, "dd/MM/yyyy HH:mm:ss")
            )
        }

        // Validates a prepaid card by its control number and security code (and its authentication
        // code, when appConfig.autenticaValidar is on), once: its value goes to the platform's balance
        // of the friend given, or of the user, and the card joins the user's validated cards.
        on("POST", "cad/validar") { request ->
            val cpf = cpf(data, request)
            val body = request.bodyObject()
            val card = zone.prepaidCards.firstOrNull {
                it.controlNumber == body.text("numeroControle") && it.securityCode == body.text("codigoSeguranca")
            } ?: throw BackendError(404, "Cartão não encontrado")
            if (data.appConfig["autenticaValidar"]?.asBoolean == true && body.text("autenticacao") != card.authentication)
                throw BackendError(400, "Código de autenticação inválido")
            if (data.wallet.prepaidCards.any { it.numeroControle == card.controlNumber }) throw BackendError(409, "Cartão já validado")
            val friend = body["pessoa"]?.takeIf { it.isJsonObject }?.asJsonObject?.text("cpf")?.filter { it.isDigit() }
            data.wallet.credit(friend ?: cpf, card.value.toDouble())
            data.wallet.prepaidCards.add(WalletData.PrepaidCard(cpf, card.controlNumber, card.securityCode,
                WalletData.dateTime(Date()), card.value, "S", card.pointOfSale, null))
            mapOf(
                "acao" to "credito",
                "titulo" to "Cartão validado",
                "mensagem" to "${BlueZoneData.brl(card.value)} foram creditados ${if (friend == null) "no seu saldo" else "no saldo do seu amigo"}",
                "tituloBotao" to "Ver extrato",
                "deeplink" to "extrato",
                "produto" to (body.text("codProduto") ?: "zonaazul")
            )
        }
    }

    private fun vehicle(zone: BlueZoneData, vehicle: BlueZoneData.Vehicle, now: Date): Map<String, Any?> = mapOf(
        "idVeiculo" to vehicle.id,
        "modelo" to vehicle.model,
        "tipo" to mapOf("codigo" to vehicle.type, "nome" to zone.vehicleTypes[vehicle.type]),
        "placa" to vehicle.plate,
        "rodizio" to false,
        "estacionado" to vehicle.parked(now),
        "inicioVigencia" to vehicle.start?.takeIf { vehicle.parked(now) }?.let { BlueZoneData.format(it, "dd/MM/yyyy HH:mm:ss") },
        "fimVigencia" to vehicle.end?.takeIf { vehicle.parked(now) }?.let { BlueZoneData.format(it, "dd/MM/yyyy HH:mm:ss") },
        "latitude" to vehicle.latitude?.toString(),
        "longitude" to vehicle.longitude?.toString()
    )

    /** A type's code from its code or its shown name, case and accents aside. */
    private fun typeCode(zone: BlueZoneData, text: String?): String? {
        val plain = java.text.Normalizer.normalize(text?.trim().orEmpty(), java.text.Normalizer.Form.NFD)
            .replace(Regex("\\p{M}"), "").lowercase()
        return zone.vehicleTypes.keys.firstOrNull { it == plain }
    }

    private fun product(data: BackendData): JsonObject =
        data.products.firstOrNull { it["codigo"].asString == "zonaazul" } ?: throw BackendError(405, "Produto indisponível")

    /** The price of one CAD. */
    private fun cadPrice(data: BackendData): Float = product(data)["promocao"].asJsonObject["valorProduto"].asFloat

    private fun checkFunds(data: BackendData, cpf: String, payment: String, cads: Int, value: Float) {
        when (payment) {
            "cad" -> if ((data.blueZone.cads[cpf] ?: 0) < cads) throw BackendError(406, "Saldo de CADs insuficiente")
            "saldo" -> data.wallet.checkBalance(cpf, value.toDouble())
        }
    }

    private fun debitBalance(data: BackendData, cpf: String, value: Float): String {
        data.wallet.debit(cpf, value.toDouble())
        return "saldo"
    }

    /** One of the user's cards (a credit card needs its CVV), as the payment. */
    private fun card(data: BackendData, cpf: String, id: Int?, cvv: String?): String {
        val card = data.purchase.cards[cpf].orEmpty().firstOrNull { it["idFormaDePagamento"]?.asInt == id }
            ?: throw BackendError(406, "Forma de pagamento não autorizada")
        if (card["tipoCartao"]?.asInt == 2 && cvv?.matches(Regex("\\d{3,4}")) != true) throw BackendError(406, "Código de segurança inválido")
        return "cartao:$id"
    }

    private fun cpf(data: BackendData, request: ReplacementBackend.Request) = data.user(request)["cpf"].asString

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
    private fun JsonObject.number(name: String): Int? = get(name)?.takeIf { it.isJsonPrimitive }?.asInt
    private fun JsonObject.decimal(name: String): Float? = get(name)?.takeIf { it.isJsonPrimitive }?.asFloat
}
