/*
 * Supplies the payment cards from a fixed list in code rather than from any data source.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.models.CardFlag
import br.com.telvazo.apcap.data.local.models.CardModel

import io.reactivex.Single

object OrderRepository {

    fun getCards(): Single<List<CardModel>> {
        // A new list of four cards is built on every call and emitted at once: ids 1 to 4, with
        // one VISA, two MASTERCARD and one AMERICAN flag. The Single never fails and its contents
        // never change.
        return Single.just(
            listOf(
                CardModel(
                    id = 1,
                    number = "1234840457484648",
                    flag = CardFlag.VISA
                ),
                CardModel(
                    id = 2,
                    number = "8930198767489292",
                    flag = CardFlag.MASTERCARD
                ),
                CardModel(
                    id = 3,
                    number = "6738913287584919",
                    flag = CardFlag.MASTERCARD
                ),
                CardModel(
                    id = 4,
                    number = "7231893287489311",
                    flag = CardFlag.AMERICAN
                )
            )
        )
    }

}
