/*
 * Pairs a non-null app config with a non-null product list; neither has a default.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class GeneralAppConfigResponse(var appConfig: AppConfigResponse, var produtos: List<ProductConfigResponse>) : Serializable
