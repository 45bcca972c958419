/*
 * Holds the current user response for the whole process. The single instance is created lazily
 * when the nested Holder object is initialized.
 */
package br.com.telvazo.apcap.data.local

import br.com.telvazo.apcap.data.remote.models.response.UserResponse

class UserSingleton private constructor() {
    private object Holder {
        val INSTANCE = UserSingleton()
    }

    var user: UserResponse? = null

    companion object {
        fun getInstance(): UserSingleton = Holder.INSTANCE
    }
}
