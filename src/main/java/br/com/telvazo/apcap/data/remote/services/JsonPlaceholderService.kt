/*
 * A parameterless GET on posts that returns a list of PostsResponse items.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import io.reactivex.Single
import retrofit2.http.GET

interface JsonPlaceholderService {

    @GET("posts")
    fun getPosts(): Single<List<PostsResponse>>

}
