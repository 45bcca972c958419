/*
 * Fetches the insurance detail page for a given number from HtmlRemoteDataSource as a Single of
 * Page.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.Page
import br.com.telvazo.apcap.data.remote.datasources.HtmlRemoteDataSource

import io.reactivex.Single

object HtmlRepository {

    fun getInsuranceDetail(number: Int): Single<Page> {
        return HtmlRemoteDataSource.getInsuranceDetail(number)
    }

}
