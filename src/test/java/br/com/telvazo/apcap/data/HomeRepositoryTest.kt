package br.com.telvazo.apcap.data

import backend.ReplacementBackend
import br.com.telvazo.apcap.BuildConfig
import br.com.telvazo.apcap.data.repositories.HomeRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    companion object {
        private lateinit var backend: ReplacementBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ReplacementBackend(URI(BuildConfig.BASE_URL).port).start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }

    @Test
    fun generalAppConfigComesFromTheBackend() {
        val config = HomeRepository.getGeneralAppConfig().blockingGet()

        assertEquals(listOf("zonaazul", "apcapdobem", "zepdasorte"), config.produtos.map { it.codigo })
        assertEquals(2.0f, config.produtos.first().toListResponse().valorProduto)
        assertTrue(backend.received.contains("GET /aplicacao/configuracoes/app"))
    }
}
