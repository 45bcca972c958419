package backend

import br.com.telvazo.apcap.BuildConfig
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
}
