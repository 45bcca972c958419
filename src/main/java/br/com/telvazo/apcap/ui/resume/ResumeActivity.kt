package br.com.telvazo.apcap.ui.resume

import android.content.Context

import br.com.telvazo.apcap.data.local.models.CadItemModel
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse

import java.io.Serializable

import org.jetbrains.anko.intentFor

/**
 * Unit steps of opposite sign, so adding one moves a count by one, e.g. 3 + DECREASE = 2.
 */
const val INCREASE = 1
const val DECREASE = -1

/**
 * Each builder tags the intent with a ResumeType plus only the extras that flow uses; just this
 * product flow also carries a name, which may be null.
 */
fun Context.createResumeActivityFromProductIntent(name: String?,
                                                  quantity: Int,
                                                  price: Float,
                                                  friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.PRODUCT,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity,
                EXTRA_PRODUCT_NAME to name
        )

/**
 * The cast makes the list one serializable extra; a List implementation that is not Serializable
 * throws ClassCastException here.
 */
fun Context.createResumeActivityFromInsuranceIntent(selectedItems: List<InsuranceItemModel>,
                                                    friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.INSURANCE,
                EXTRA_RESUME_INSURANCE_ITEMS to selectedItems as Serializable
        )

/**
 * Same price and quantity extras as the product flow, but with no name.
 */
fun Context.createResumeActivityFromGoodApcapIntent(quantity: Int,
                                                    price: Float,
                                                    friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.GOODAPCAP,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity
        )

fun Context.createResumeActivityFromZepIntent(quantity: Int,
                                              price: Float,
                                              friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.ZEP,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity
        )

/**
 * The CAD and blue zone builders set no friend extra.
 */
fun Context.createResumeActivityFromCadIntent(cadItem: CadItemModel) =
        intentFor<ResumeActivity>(
                EXTRA_RESUME_TYPE to ResumeType.CAD,
                EXTRA_RESUME_CAD_ITEM to cadItem
        )

/**
 * The value goes under the shared price key. The rules list is cast like the insurance items and
 * throws the same way if it is not Serializable.
 */
fun Context.createResumeActivityFromBlueZoneIntent(vehicle: VehicleResponse,
                                                   rules: List<RulesResponse>,
                                                   value: Float) =
        intentFor<ResumeActivity>(
                EXTRA_RESUME_TYPE to ResumeType.BLUEZONE,
                EXTRA_RESUME_VEHICLE to vehicle,
                EXTRA_RESUME_RULES to rules as Serializable,
                EXTRA_RESUME_PRICE to value
        )
