package backend

import br.com.telvazo.apcap.BuildConfig
import br.com.telvazo.apcap.data.local.PreferencesHelper
import org.junit.rules.ExternalResource
import java.net.URI

/**
 * Runs the replacement backend around a test class (as a @ClassRule), on the port of the build's
 * backend.url setting, where the app looks for its backend.
 */
class BackendRule : ExternalResource() {

    lateinit var backend: ReplacementBackend

    override fun before() {
        backend = ReplacementBackend(URI(BuildConfig.BASE_URL).port).start()
    }

    override fun after() = backend.stop()

    /**
     * Puts the app in the state a login leaves it in, for the demo user: a session opened on the
     * backend, stored in the app's preferences. Returns the Authorization value.
     */
    fun storeSession(cpf: String = BackendData.DEMO_CPF): String {
        val token = backend.data.openSession(cpf)
        with(PreferencesHelper.getInstance()) {
            setIsFirstAccess(false)
            putUserCpf(cpf)
            putUserName(backend.data.users.getValue(cpf)["nomeCompleto"].asString)
            putUserAuthorization(token)
        }
        return token
    }
}
