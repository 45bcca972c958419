package backend

import com.google.gson.JsonObject
import java.security.MessageDigest

/** The replacement backend's data for login, registration, forgotten password and verification code, new password, logout. */
class AuthData {

    /**
     * Each registered user's password by CPF (digits only), as the app sends it: the MD5 of the
     * four-digit password, in lowercase hex. The demo user's password is 1234.
     */
    val passwords: MutableMap<String, String> = mutableMapOf(BackendData.DEMO_CPF to md5("1234"))

    /** A code sent by auth/esqueci to reset a password: its value, the channel it went by and when. */
    class ResetCode(val value: Int, val bySms: Boolean, val sentAt: Long)

    /** The last reset code sent to each CPF; a password reset uses it up. */
    val resetCodes: MutableMap<String, ResetCode> = mutableMapOf()

    /** The confirmation code sent by SMS to each CPF being registered (POST usuario without one). */
    val registrationCodes: MutableMap<String, String> = mutableMapOf()

    /**
     * People known to the backend (from earlier purchases) who have no account yet, by CPF: the
     * registration fills its fields from them.
     */
    val people: MutableMap<String, JsonObject> = mutableMapOf(
        "11144477735" to JsonObject().apply {
            addProperty("cpf", "11144477735")
            addProperty("nomeCompleto", "João Pereira")
            addProperty("dataNascimento", "15/03/1985")
            addProperty("sexo", "M")
            addProperty("email", "joao@localhost")
            addProperty("ddd", "21")
            addProperty("celular", "988887777")
            addProperty("quantidadeApcapsVigentes", "2")
        }
    )

    /** Addresses by CEP (digits only), for consultarCep. */
    val addresses: MutableMap<String, JsonObject> = mutableMapOf(
        "01310100" to address("01310100", "Avenida Paulista", "Bela Vista", "São Paulo", "SP"),
        "20040020" to address("20040020", "Avenida Rio Branco", "Centro", "Rio de Janeiro", "RJ")
    )

    private fun address(cep: String, street: String, neighborhood: String, city: String, state: String) =
        JsonObject().apply {
            addProperty("cep", cep)
            addProperty("logradouro", street)
            addProperty("bairro", neighborhood)
            addProperty("cidade", city)
            addProperty("estado", state)
        }

    companion object {
        /** How long a reset code stays valid. */
        const val CODE_LIFETIME_MS = 10 * 60 * 1000L

        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

/** The replacement backend's endpoints for login, registration, forgotten password and verification code, new password, logout. */
object AuthEndpoints {

    private val random = java.util.Random()

    fun register(backend: ReplacementBackend) = with(backend) {
        val auth = data.auth

        on("POST", "auth") { request ->
            val body = request.bodyObject()
            val cpf = digits(body.string("cpf"))
            val user = data.users[cpf]
            if (user == null || auth.passwords[cpf] != body.string("senha"))
                throw BackendError(401, "CPF ou senha inválidos")
            mapOf(
                "Authorization" to data.openSession(cpf),
                "User" to mapOf(
                    "Nome" to user.string("nomeCompleto"),
                    "urlImageProfile" to user.string("urlImageProfile"),
                    "tokenPush" to user.string("tokenPush")
                )
            )
        }

        on("GET", "auth/sair") { request ->
            request.header("Authorization")?.let { data.sessions.remove(it) }
            mapOf("mensagem" to "Sessão encerrada")
        }

        on("POST", "auth/esqueci") { request ->
            val body = request.bodyObject()
            val cpf = digits(body.string("cpf"))
            val user = data.users[cpf] ?: throw BackendError(404, "CPF não cadastrado")
            val bySms = body.get("celular")?.asBoolean == true
            val destination = if (bySms) user.string("celular") else user.string("email")
            auth.resetCodes[cpf] = AuthData.ResetCode(100000 + random.nextInt(900000), bySms, System.currentTimeMillis())
            mapOf("mensagem" to "Código enviado para $destination")
        }

        on("POST", "auth/validarCodigo") { request ->
            val body = request.bodyObject()
            val code = auth.resetCodes[digits(body.string("cpf"))]
            val expired = code != null && System.currentTimeMillis() - code.sentAt > AuthData.CODE_LIFETIME_MS
            mapOf(
                "valido" to (code != null && !expired && code.value == body.get("codigo")?.asInt),
                "expirado" to expired
            )
        }

        // A password is set again either with a reset code (key: the CPF and the code sent by
        // auth/esqueci) or, in an open session, with the current password.
        on("POST", "auth/redefinir") { request ->
            val body = request.bodyObject()
            val new = body.string("nova")
            if (new.isNullOrEmpty() || new != body.string("confirmacao"))
                throw BackendError(400, "A confirmação não confere com a nova senha")
            val key = body.get("key")?.takeIf { it.isJsonObject }?.asJsonObject
            val cpf = if (key != null) {
                val cpf = digits(key.string("cpf"))
                val code = auth.resetCodes[cpf]
                if (code == null || code.value != key.get("codigo")?.asInt ||
                    System.currentTimeMillis() - code.sentAt > AuthData.CODE_LIFETIME_MS)
                    throw BackendError(400, "Código inválido ou expirado")
                auth.resetCodes.remove(cpf)
                cpf
            } else {
                val cpf = data.user(request).string("cpf")!!
                if (auth.passwords[cpf] != body.string("atual"))
                    throw BackendError(400, "Senha atual incorreta")
                cpf
            }
            auth.passwords[cpf] = new
            mapOf("mensagem" to "Senha alterada")
        }

        // A new account is confirmed by a code sent by SMS: without one (captcha) the answer is
        // 405, which makes the app ask for it, and the code is sent to the phone given.
        on("POST", "usuario") { request ->
            val body = request.bodyObject()
            val cpf = digits(body.string("cpf"))
            if (data.users.containsKey(cpf)) throw BackendError(409, "CPF já cadastrado")
            val captcha = body.string("captcha")
            if (captcha.isNullOrEmpty()) {
                auth.registrationCodes[cpf] = (1000 + random.nextInt(9000)).toString()
                return@on ReplacementBackend.Reply(405, mapOf("mensagem" to "Informe o código enviado por SMS"))
            }
            if (auth.registrationCodes[cpf] != captcha) throw BackendError(400, "Código inválido")
            auth.registrationCodes.remove(cpf)
            val user = JsonObject()
            listOf(
                "nomeCompleto", "dataNascimento", "sexo", "email", "ddd", "celular", "cep", "logradouro",
                "numero", "complemento", "bairro", "cidade", "estado"
            ).forEach { name -> body.string(name)?.let { user.addProperty(name, it) } }
            user.addProperty("cpf", cpf)
            data.users[cpf] = user
            auth.passwords[cpf] = body.string("senha").orEmpty()
            auth.people.remove(cpf)
            mapOf("Authorization" to data.openSession(cpf), "brinde" to null)
        }

        on("GET", "consultarCep") { request ->
            auth.addresses[digits(request.param("cep"))] ?: throw BackendError(404, "CEP não encontrado")
        }

        // What is known of a person by CPF: a registered user (ativo), someone known without an
        // account, or no one (only the CPF, not ativo).
        on("GET", "pessoa") { request ->
            val cpf = digits(request.param("cpf"))
            val registered = data.users[cpf]
            val person = (registered ?: auth.people[cpf])?.deepCopy() ?: JsonObject().apply { addProperty("cpf", cpf) }
            person.addProperty("ativo", registered != null)
            person
        }
    }

    private fun digits(value: String?) = value.orEmpty().filter { it.isDigit() }

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
