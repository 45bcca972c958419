package backend

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The replacement backend's data for the wallet: balance, extracts, transfers to a lottery shop or the platform, document upload.
 * Two balances: the instant game's wallet (its movements) and the platform's balance (carteira.saldo), which pays purchases,
 * CADs and parking; a transfer to the platform moves an amount from the first to the second.
 */
class WalletData {

    /** One movement of a wallet: money in ("entrada") or out ("saida"). */
    class Movement(val date: Date, val value: Double, val type: String, val text: String)

    /**
     * A user's wallet: its movements (the balance is their sum) and the status of the screening of
     * the user's documents (selfie, doc, aguardando, problemas, triagemOk), which a withdrawal needs.
     */
    class Wallet(var screening: String?, val movements: MutableList<Movement> = mutableListOf()) {
        val balance: Double get() = movements.sumOf { if (it.type == OUT) -it.value else it.value }
    }

    /** A withdrawal at a lottery shop, as answered to the app. */
    class LotteryWithdrawal(
        @Transient val cpf: String,
        @Transient val value: Int,
        val status: String,
        val convenio: String,
        val protocolo: String,
        val senha: String,
        val dataValidade: String
    )

    /** A purchase of one of the products (its code), as the product extract lists it. */
    class ProductEntry(
        @Transient val cpf: String,
        @Transient val code: String,
        val autenticacao: String,
        val produto: String,
        val valor: Float,
        val data: String,
        val formaPagamento: String?,
        val numeroCartao: String? = null,
        val pessoaPresenteada: Person? = null,
        val validacao: Validation? = null
    )

    class Person(val cpf: String, val nome: String)
    class Validation(val numeroControle: String, val codigoSeguranca: String)

    /** A blue-zone parking (a CAD used). */
    class UsedCad(
        @Transient val cpf: String,
        val valor: Float,
        val placa: String,
        val autenticacao: String,
        val dataProcessamento: String,
        val cancelado: Boolean,
        val local: String,
        val inicioVigencia: String,
        val fimVigencia: String,
        val tempoCartao: Int,
        val titular: String,
        val titularNome: String,
        val cadsAtivados: Int,
        val formaPagamento: String?
    )

    /** One APCAP of a CAD purchase; a purchase of several gives one entry each, under one authentication. */
    class BoughtCad(@Transient val cpf: String, val apcap: Value, val cad: Cad, val formaPagamento: String?)
    class Value(val valor: Float)
    class Cad(val dataProcessamento: String, val autenticacao: String, val preAtivado: String)

    /** A prepaid APCAP card validated by the user. */
    class PrepaidCard(
        @Transient val cpf: String,
        val numeroControle: String,
        val codigoSeguranca: String,
        val dataCarteira: String,
        val valor: Float,
        val utilizado: String,
        val nomePdv: String,
        val formaPagamento: String?
    )

    /** An insurance ticket bought by the user. */
    class Insurance(
        @Transient val cpf: String,
        @Transient val coverage: String,
        val corPromocao: Int,
        val numeroBilhete: Int,
        val inicioVigencia: String,
        val fimVigencia: String,
        val titular: Person,
        val formaPagamento: String?
    )

    val wallets: MutableMap<String, Wallet> = mutableMapOf(
        BackendData.DEMO_CPF to Wallet(
            SCREENING_OK, mutableListOf(
                Movement(daysAgo(40), 100.0, IN, "Prêmio Zep da Sorte"),
                Movement(daysAgo(12), 20.0, OUT, "Saque na lotérica"),
                Movement(daysAgo(8), 25.0, IN, "Prêmio Zep da Sorte"),
                Movement(daysAgo(3), 47.5, IN, "Prêmio Zep da Sorte")
            )
        )
    )

    /** The platform's balance of each user, by CPF. */
    val platformBalances: MutableMap<String, Double> = mutableMapOf(BackendData.DEMO_CPF to 152.5)

    val lotteryWithdrawals: MutableList<LotteryWithdrawal> = mutableListOf()

    /** The documents received for screening, by CPF, in order ("selfie", "doc"). */
    val documents: MutableMap<String, MutableList<String>> = mutableMapOf()

    val productEntries: MutableList<ProductEntry> = mutableListOf(
        ProductEntry(
            BackendData.DEMO_CPF, "apcapdobem", "AB-20250001", "Apcap do Bem", 10.0f, dateTime(daysAgo(5)),
            "Cartão de crédito", "**** 1111"
        ),
        ProductEntry(
            BackendData.DEMO_CPF, "apcapdobem", "AB-20250002", "Apcap do Bem", 10.0f, dateTime(daysAgo(20)),
            "Boleto", pessoaPresenteada = Person("11144477735", "João Souza")
        ),
        ProductEntry(
            BackendData.DEMO_CPF, "zepdasorte", "ZS-20250001", "Zep da Sorte", 5.0f, dateTime(daysAgo(2)),
            "Saldo", validacao = Validation("000123456", "7788")
        ),
        ProductEntry(
            BackendData.DEMO_CPF, "zepdasorte", "ZS-20240001", "Zep da Sorte", 5.0f, dateTime(daysAgo(200)),
            "Cartão de crédito", "**** 1111"
        )
    )

    val usedCads: MutableList<UsedCad> = mutableListOf(
        usedCad("UZ-0001", "ABC1D23", "Rua Augusta, 100", daysAgo(1), 1),
        usedCad("UZ-0002", "ABC1D23", "Av. Paulista, 900", daysAgo(10), 2),
        usedCad("UZ-0003", "XYZ9W87", "Rua da Consolação, 50", daysAgo(100), 1)
    )

    val boughtCads: MutableList<BoughtCad> = mutableListOf(
        BoughtCad(BackendData.DEMO_CPF, Value(2.0f), Cad(dateTime(daysAgo(4)), "CZ-0001", "N"), "Cartão de crédito"),
        BoughtCad(BackendData.DEMO_CPF, Value(2.0f), Cad(dateTime(daysAgo(4)), "CZ-0001", "N"), "Cartão de crédito"),
        BoughtCad(BackendData.DEMO_CPF, Value(2.0f), Cad(dateTime(daysAgo(15)), "CZ-0002", "S"), "Saldo")
    )

    /** The prepaid cards validated, each by the user who validated it (BlueZoneData.prepaidCards are those sold). */
    val prepaidCards: MutableList<PrepaidCard> = mutableListOf(
        PrepaidCard(BackendData.DEMO_CPF, "0011223344", "TOMATE", dateTime(daysAgo(6)), 10.0f, "S", "Banca Central", "Dinheiro")
    )

    val insurances: MutableList<Insurance> = mutableListOf(
        Insurance(
            BackendData.DEMO_CPF, "Acidentes pessoais: R$ 5.000,00", 1, 4711,
            format(daysAgo(9), "dd/MM/yyyy HH:mm:ss"), format(daysAgo(-356), "dd/MM/yyyy HH:mm:ss"),
            Person(BackendData.DEMO_CPF, "Maria da Silva"), "Cartão de crédito"
        )
    )

    /** The wallet of the request's user (a new, empty one for a user who has none). */
    fun walletOf(cpf: String): Wallet = wallets.getOrPut(cpf) { Wallet(SCREENING_SELFIE) }

    /** The platform's balance of [cpf] (none: zero). */
    fun platformBalance(cpf: String): Double = platformBalances[cpf] ?: 0.0

    /** Adds [value] to the platform's balance of [cpf]. */
    fun credit(cpf: String, value: Double) {
        platformBalances[cpf] = platformBalance(cpf) + value
    }

    /** 406 when the platform's balance of [cpf] holds less than [value]. */
    fun checkBalance(cpf: String, value: Double) {
        if (platformBalance(cpf) + 0.005 < value) throw BackendError(406, "Saldo insuficiente")
    }

    /** Pays [value] from the platform's balance of [cpf]; 406 when it falls short. */
    fun debit(cpf: String, value: Double) {
        checkBalance(cpf, value)
        credit(cpf, -value)
    }

    private fun usedCad(auth: String, plate: String, place: String, start: Date, cads: Int): UsedCad {
        val end = Calendar.getInstance().apply { time = start; add(Calendar.HOUR_OF_DAY, cads) }.time
        return UsedCad(
            BackendData.DEMO_CPF, 2.0f * cads, plate, auth, dateTime(start), false, place,
            dateTime(start), dateTime(end), 60 * cads, BackendData.DEMO_CPF, "Maria da Silva", cads, "Saldo"
        )
    }

    companion object {
        const val IN = "entrada"
        const val OUT = "saida"
        const val SCREENING_SELFIE = "selfie"
        const val SCREENING_DOC = "doc"
        const val SCREENING_WAITING = "aguardando"
        const val SCREENING_OK = "triagemOk"

        fun daysAgo(days: Int): Date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time
        fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
        fun dateTime(date: Date): String = format(date, "dd/MM/yyyy HH:mm")
        fun parse(text: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.US).parse(text)!!
        fun currency(value: Double): String = String.format(Locale("pt", "BR"), "R$ %,.2f", value)
    }
}

/** The replacement backend's endpoints for the wallet: balance, extracts, transfers to a lottery shop or the platform, document upload. */
object WalletEndpoints {

    fun register(backend: ReplacementBackend) = with(backend) {
        // The wallet's settings in the app configuration: the fee of a withdrawal at a lottery shop
        // and where the shops are listed.
        data.appConfig.addProperty("valorSaqueLoterica", "R$ 2,50")
        data.appConfig.addProperty("urlLotericas", "http://localhost/lotericas")

        on("GET", "instantaneo/getCarteira") { request ->
            val wallet = data.wallet.walletOf(cpf(request))
            mapOf("saldo" to wallet.balance, "statusTriagem" to wallet.screening)
        }

        // The movements of the last `periodo` days, newest first.
        on("POST", "instantaneo/extrato") { request ->
            val days = request.bodyObject()["periodo"]?.asString?.toIntOrNull()
                ?: throw BackendError(400, "Período inválido")
            val since = WalletData.daysAgo(days)
            data.wallet.walletOf(cpf(request)).movements.filter { !it.date.before(since) }.sortedByDescending { it.date }.map {
                mapOf(
                    "data" to WalletData.format(it.date, "dd/MM/yyyy"), "valor" to WalletData.currency(it.value),
                    "tipo" to it.type, "texto" to it.text
                )
            }
        }

        // A withdrawal of whole reais at a lottery shop: only for a user whose documents passed
        // the screening, up to the balance; the fee of valorSaqueLoterica comes out of it, and the
        // shop pays the rest against the agreement, protocol and password answered, until the due date.
        on("POST", "instantaneo/transfereLoterica") { request ->
            val cpf = cpf(request)
            val wallet = data.wallet.walletOf(cpf)
            val value = amount(request)
            val fee = data.appConfig["valorSaqueLoterica"].asString.replace(",", ".").filter { it in "0123456789." }.toDouble()
            if (wallet.screening != WalletData.SCREENING_OK) throw BackendError(403, "Envie os seus documentos para sacar")
            if (value > wallet.balance) throw BackendError(400, "Saldo insuficiente")
            if (value <= fee) throw BackendError(400, "O saque deve ser maior que a tarifa de ${WalletData.currency(fee)}")
            wallet.movements.add(WalletData.Movement(Date(), value - fee, WalletData.OUT, "Saque na lotérica"))
            wallet.movements.add(WalletData.Movement(Date(), fee, WalletData.OUT, "Tarifa do saque na lotérica"))
            val number = data.wallet.lotteryWithdrawals.size + 1
            val withdrawal = WalletData.LotteryWithdrawal(
                cpf, value, "sucesso", "0104", String.format("%010d", 4200000000L + number),
                String.format("%06d", (cpf.hashCode().toLong() * 31 + number * 7919L).mod(1000000L)),
                WalletData.format(WalletData.daysAgo(-5), "dd/MM/yyyy")
            )
            data.wallet.lotteryWithdrawals.add(withdrawal)
            withdrawal
        }

        // Moves whole reais out of the wallet into the platform's balance.
        on("POST", "instantaneo/transfereSaldoPlataforma") { request ->
            val cpf = cpf(request)
            val wallet = data.wallet.walletOf(cpf)
            val value = amount(request)
            if (value > wallet.balance) throw BackendError(400, "Saldo insuficiente")
            wallet.movements.add(WalletData.Movement(Date(), value.toDouble(), WalletData.OUT, "Saldo usado no app"))
            data.wallet.credit(cpf, value.toDouble())
            mapOf("saldo" to wallet.balance)
        }

        // The screening takes the selfie first, then the document; with both, it awaits analysis.
        on("POST", "instantaneo/triagemUpload") { request ->
            val cpf = cpf(request)
            val wallet = data.wallet.walletOf(cpf)
            val received = data.wallet.documents.getOrPut(cpf) { mutableListOf() }
            when (wallet.screening) {
                WalletData.SCREENING_SELFIE -> {
                    received.add("selfie")
                    wallet.screening = WalletData.SCREENING_DOC
                }
                WalletData.SCREENING_DOC -> {
                    received.add("doc")
                    wallet.screening = WalletData.SCREENING_WAITING
                }
                else -> throw BackendError(409, "Nenhum documento pendente")
            }
            mapOf("statusTriagem" to wallet.screening)
        }

        on("POST", "extratos/apcapsp") { request ->
            val cpf = cpf(request)
            val body = request.bodyObject()
            val code = body["produto"]?.asString
            val inPeriod = period(body["dataInicio"]?.takeIf { !it.isJsonNull }?.asString, body["dataFim"]?.asString)
            data.wallet.productEntries
                .filter { it.cpf == cpf && it.code == code && inPeriod(WalletData.parse(it.data, "dd/MM/yyyy HH:mm")) }
                .sortedByDescending { WalletData.parse(it.data, "dd/MM/yyyy HH:mm") }
        }

        on("POST", "cad/extrato") { request ->
            val cpf = cpf(request)
            val inPeriod = filterPeriod(request)
            data.wallet.boughtCads.filter { it.cpf == cpf && inPeriod(WalletData.parse(it.cad.dataProcessamento, "dd/MM/yyyy HH:mm")) }
        }

        on("POST", "cad/cadsUtilizados") { request ->
            val cpf = cpf(request)
            val inPeriod = filterPeriod(request)
            data.wallet.usedCads.filter { it.cpf == cpf && inPeriod(WalletData.parse(it.dataProcessamento, "dd/MM/yyyy HH:mm")) }
        }

        on("POST", "cad/apcapsValidados") { request ->
            val cpf = cpf(request)
            val inPeriod = filterPeriod(request)
            data.wallet.prepaidCards.filter { it.cpf == cpf && inPeriod(WalletData.parse(it.dataCarteira, "dd/MM/yyyy HH:mm")) }
        }

        on("POST", "seguro/extrato") { request ->
            val cpf = cpf(request)
            val body = request.bodyObject()
            val inPeriod = period(body["dataInicio"]?.takeIf { !it.isJsonNull }?.asString, body["dataFim"]?.asString)
            data.wallet.insurances.filter { it.cpf == cpf && inPeriod(WalletData.parse(it.inicioVigencia, "dd/MM/yyyy HH:mm:ss")) }
        }

        // The insurance ticket's detail page, in HTML.
        on("POST", "seguro") { request ->
            val cpf = cpf(request)
            val number = request.bodyObject()["numeroBilhete"]?.asInt
            val ticket = data.wallet.insurances.firstOrNull { it.cpf == cpf && it.numeroBilhete == number }
                ?: throw BackendError(404, "Bilhete não encontrado")
            ReplacementBackend.Reply(
                200,
                """
                <html><body>
                <h1>Seguro Bilhete ${ticket.numeroBilhete}</h1>
                <p>Titular: ${ticket.titular.nome}</p>
                <p>Vigência: ${ticket.inicioVigencia.substringBefore(' ')} a ${ticket.fimVigencia.substringBefore(' ')}</p>
                <p>Cobertura: ${ticket.coverage}</p>
                <p>Forma de pagamento: ${ticket.formaPagamento ?: ""}</p>
                </body></html>
                """.trimIndent(),
                "text/html"
            )
        }
    }

    private fun ReplacementBackend.cpf(request: ReplacementBackend.Request): String = data.user(request)["cpf"].asString

    /** The amount of a transfer: whole reais, above zero. */
    private fun amount(request: ReplacementBackend.Request): Int =
        request.bodyObject()["valor"]?.asString?.toIntOrNull()?.takeIf { it > 0 }
            ?: throw BackendError(400, "Valor inválido")

    private fun filterPeriod(request: ReplacementBackend.Request): (Date) -> Boolean {
        val body = request.bodyObject()
        return period(body["dataInicial"]?.takeIf { !it.isJsonNull }?.asString, body["dataFim"]?.asString)
    }

    /** Whether a date falls within the days from start (none: any) to end (none: today), both whole days. */
    private fun period(start: String?, end: String?): (Date) -> Boolean {
        val from = start?.let { WalletData.parse(it, "dd/MM/yyyy") }
        val until = (end?.let { WalletData.parse(it, "dd/MM/yyyy") } ?: Date()).let {
            Calendar.getInstance().apply { time = it; add(Calendar.DAY_OF_YEAR, 1) }.time
        }
        return { date -> (from == null || !date.before(from)) && date.before(until) }
    }
}
