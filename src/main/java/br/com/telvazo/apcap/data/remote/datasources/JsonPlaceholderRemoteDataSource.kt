/*
 * Fetches a list of posts from a public sample API; unlike the other sources it is built with
 * createService and is not given AddCookieInterceptor.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.data.remote.services.JsonPlaceholderService

import io.reactivex.Single

object JsonPlaceholderRemoteDataSource {

    private val mService: JsonPlaceholderService =
        ServiceGenerator.createService(
            service = JsonPlaceholderService::class.java,
            baseUrl = "https://jsonplaceholder.typicode.com/"
        )

    fun getPolls(): Single<List<PostsResponse>> {
        return mService.getPosts()
    }

}
