/*
 * The paging counters are nullable, but values is a non-null list of ResultValue items.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ResultResponse(
    var totalPages: Int?,
    var currentPage: Int?,
    var totalRows: Int?,
    var values: List<ResultValue>
)
