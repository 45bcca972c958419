/*
 * Checks that the general app configuration is fetched from the BackendRule backend with GET
 * /aplicacao/configuracoes/app and then parsed. The product codes must keep the backend's order,
 * and the first product's value must convert to 2.0.
 */
package br.com.telvazo.apcap.data

import backend.BackendRule
import br.com.telvazo.apcap.data.repositories.HomeRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun generalAppConfigComesFromTheBackend() {
        // blockingGet waits for the result on the test thread, so the asserts see the finished
        // request.
        val config = HomeRepository.getGeneralAppConfig().blockingGet()

        assertEquals(listOf("zonaazul", "apcapdobem", "zepdasorte", "seguro", "apcapsp"), config.produtos.map { it.codigo })
        assertEquals(2.0f, config.produtos.first().toListResponse().valorProduto)
        assertTrue(server.backend.received.contains("GET /aplicacao/configuracoes/app"))
    }
}
