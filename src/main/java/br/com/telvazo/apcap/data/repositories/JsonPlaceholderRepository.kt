/*
 * Passes getPolls straight through to JsonPlaceholderRemoteDataSource and returns its Single of
 * PostsResponse items, with no caching, mapping or error handling in between.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.JsonPlaceholderRemoteDataSource
import br.com.telvazo.apcap.data.remote.models.response.PostsResponse

import io.reactivex.Single

object JsonPlaceholderRepository {

    private val mPreferencesHelper = PreferencesHelper.getInstance()
    private val mRemoteDataSource = JsonPlaceholderRemoteDataSource

    fun getPolls(): Single<List<PostsResponse>> {
        return mRemoteDataSource.getPolls()
    }

}
