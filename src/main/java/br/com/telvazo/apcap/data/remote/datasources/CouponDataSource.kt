/*
 * Fetches coupon lists, coupon details and draw winners from CouponService as RxJava Singles, and
 * saves each successful response into ObjectBox as Gson JSON, tagged with the CPF from
 * PreferencesHelper. getOfflineCoupons reads the saved coupon list back without the network. The
 * details and winners calls first try the network; if that fails they rebuild the response from
 * the saved JSON, and they re-emit the original error when nothing matching is saved. Saving runs
 * in doAfterSuccess, so the subscriber receives the response before it is written.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.local.ApplicationBox
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CouponDetailModel
import br.com.telvazo.apcap.data.local.models.CouponModel
import br.com.telvazo.apcap.data.local.models.WinnerCouponModel
import br.com.telvazo.apcap.data.local.models.WinnerCouponModel_
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponsResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerResponse
import br.com.telvazo.apcap.data.remote.services.CouponService
import br.com.telvazo.apcap.utils.extensions.dateFromString

import com.google.gson.Gson

import io.objectbox.Box
import io.reactivex.Single

object CouponDataSource {

    /**
     * The object initialises this service and the boxes below on first access; requests pass
     * through AddCookieInterceptor.
     */
    private val service =
        ServiceGenerator.createCommonService(
            CouponService::class.java,
            listOf(AddCookieInterceptor()),
            NetworkConstants.getBaseUrl()
        )

    /**
     * Holds coupon list entries, read back by getOfflineCoupons.
     */
    private val box: Box<CouponModel> =
        ApplicationBox.store.boxFor(CouponModel::class.java)

    /**
     * Holds coupon details, looked up by id when the details request fails.
     */
    private val detailBox: Box<CouponDetailModel> =
        ApplicationBox.store.boxFor(CouponDetailModel::class.java)

    /**
     * Holds winners, queried by draw type, draw code and promotion when the winners request fails.
     */
    private val winnerBox: Box<WinnerCouponModel> =
        ApplicationBox.store.boxFor(WinnerCouponModel::class.java)

    fun getCoupons(paginationRequest: PaginationRequest): Single<CouponsResponse>{
        return service.getCoupons(paginationRequest)
            .doAfterSuccess {
                // Turns each entry into a CouponModel whose id comes from idTituloPromocao, so
                // fetching the same coupon again keeps the same id.
                val models = it.values.map {
                    // dataCupom is parsed as day/month/year hour:minute; an entry without
                    // dataCupom is saved with a null date.
                    val data = it.dataCupom?.let {
                        return@let it.dateFromString("dd/MM/yyyy HH:mm")
                    }
                    // The product is taken from the request, not the response, so that
                    // getOfflineCoupons can filter by it.
                    CouponModel(id=it.idTituloPromocao!!.toLong(),user = PreferencesHelper.getInstance().prefUserCpf, date = data, product = paginationRequest.produto, coupon = Gson().toJson(it))
                }
                box.put(models)
        }
    }

    /**
     * Loads every row and filters in memory. The nullable equals lets a null product match rows
     * saved with a null product. Rows with a null date sort last.
     */
    fun getOfflineCoupons(product: String?): List<CouponModel> {
        return box.all.filter { it.product.equals(product) && it.user == PreferencesHelper.getInstance().prefUserCpf }.sortedByDescending { it.date }
    }

    fun getCouponDetails(couponId: Int?): Single<CouponDetailsResponse> {
        return service.getCouponDetails(couponId)
            .doAfterSuccess {

                // Saved under the id in the response, while the fallback looks rows up by
                // couponId, so it finds them only when the two are equal.
                val obj = CouponDetailModel(id=it.idTituloPromocao!!.toLong(), user = PreferencesHelper.getInstance().prefUserCpf, coupon = Gson().toJson(it))
                detailBox.put(obj)
            }.onErrorResumeNext {

                // Falls back to the cached details when the request fails
                return@onErrorResumeNext if(detailBox.get(couponId!!.toLong()) != null) {
                    // Deserialises the saved JSON back into the same response type the service
                    // returns.
                    Single.just(Gson().fromJson(detailBox.get(couponId.toLong()).coupon, CouponDetailsResponse::class.java))
                } else {
                    // Nothing is saved for this id, so the network error reaches the subscriber
                    // unchanged.
                    Single.error(it)
                }



            }
    }

    fun getCouponWinners(idPromocao: Int?, codSorteio: Int?, tipoSorteo: String?): Single<List<WinnerResponse>> {

        return service.getCouponWinners(idPromocao, codSorteio, tipoSorteo)
            .doAfterSuccess {

                it.forEach {

                    // Saves the request arguments with each winner so that the fallback query can
                    // match them.
                    winnerBox.put(WinnerCouponModel(id = it.idGanhador!!.toLong(), user = PreferencesHelper.getInstance().prefUserCpf, promotionId = idPromocao, code = codSorteio, type = tipoSorteo, winner = Gson().toJson(it)))

                }
            }
            .onErrorResumeNext {

                // Falls back to the cached winners when the request fails
                val result = winnerBox.query()
                    .equal(WinnerCouponModel_.type, tipoSorteo)
                    .equal(WinnerCouponModel_.code, codSorteio!!.toLong())
                    .equal(WinnerCouponModel_.promotionId, idPromocao!!.toLong())
                    .build()
                    .find()

                // An empty query result means no earlier successful call for these arguments, so
                // the original error is passed on.
                if(result.isNotEmpty()) {

                    val newResult = result.map {
                        Gson().fromJson(it.winner, WinnerResponse::class.java)
                    }
                    return@onErrorResumeNext Single.just(newResult)
                } else {
                    return@onErrorResumeNext Single.error(it)
                }
            }
    }
}
