/*
 * Supplies the home screen's data as RxJava Singles: banners come from product configs cached in
 * preferences, and everything else comes from HomeDataSource. Coupon tabs are also cached in a
 * local TabModel box keyed by prefUserCpf. Once the server accepts a topic update, that topic is
 * subscribed through FirebaseDataSource.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.data.local.ApplicationBox
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.TabModel
import br.com.telvazo.apcap.data.local.models.TabModel_
import br.com.telvazo.apcap.data.remote.datasources.FirebaseDataSource
import br.com.telvazo.apcap.data.remote.datasources.HomeDataSource
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponTabResponse
import br.com.telvazo.apcap.data.remote.models.response.GeneralAppConfigResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductConfigResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

import io.reactivex.Single

object HomeRepository {

    /**
     * TabModel box taken from the shared ApplicationBox store and written by getCouponTabs.
     */
    private val box = ApplicationBox.store.boxFor(TabModel::class.java)

    /**
     * Single.just evaluates the lookup when this method is called, not on subscribe. A null codigo
     * is matched against Constants.flavorProduct. A null configs list, no matching config or null
     * banners all give an empty list.
     */
    fun getBanners(codigo: String? = null): Single<List<BannersHomeResponse>> = Single.just(
        PreferencesHelper.getInstance().productConfigsList
            ?.firstOrNull { it.codigo == (codigo ?: Constants.flavorProduct) }
            ?.banners
            .orEmpty()
    )

    fun getTerms(): Single<LinkedTreeMap<String, Any>> {
        return HomeDataSource.getTerms()
    }

    fun getGeneralAppConfig(): Single<GeneralAppConfigResponse> {
        return HomeDataSource.getGeneralAppConfig()
    }

    fun getCouponTabs(): Single<CouponTabResponse> {
        return HomeDataSource
            .getCouponTabs()
            .doAfterSuccess { response ->
                // Replace the current user's cached tabs with the fresh ones
                box.query().apply {
                    // Only the rows of the current prefUserCpf are removed before the new ones are
                    // put, so other users' cached tabs stay.
                    equal(TabModel_.user, PreferencesHelper.getInstance().prefUserCpf)
                }.build().find().let {
                    box.remove(it)
                }
                // Each totais entry becomes its own row holding its Gson JSON. This block runs
                // after the subscriber has the response, and a failed request never reaches it, so
                // the old tabs are kept.
                response.totais.forEach { item ->
                    box.put(
                        TabModel(
                            user = PreferencesHelper.getInstance().prefUserCpf,
                            tab = Gson().toJson(item)
                        )
                    )
                }
            }
    }

    fun getTopics(): Single<List<TopicsResponse>> {
        return HomeDataSource.getTopics()
    }

    fun updateTopic(topic: TopicResponse): Single<Any> {
        return HomeDataSource
            .updateTopic(topic.toRequest())
            .doAfterSuccess {
                // Runs only after the server accepts the update, so a failed update never
                // subscribes the topic.
                FirebaseDataSource.subscribeToTopics(listOf(topic))
            }
    }
}
