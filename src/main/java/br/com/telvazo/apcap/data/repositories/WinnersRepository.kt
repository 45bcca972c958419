/*
 * Forwards a winners lookup by result id, which may be null, to WinnersDataSource.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.datasources.WinnersDataSource

object WinnersRepository {

    // region Public Methods
    fun getWinners(resultId: Int?) = WinnersDataSource.getWinnerDetails(resultId)
    // endregion
}
