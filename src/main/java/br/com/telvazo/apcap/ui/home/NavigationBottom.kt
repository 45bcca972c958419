/*
 * Pairs each bottom navigation action with the resource id of its menu item, which is held in id.
 */
package br.com.telvazo.apcap.ui.home

import br.com.telvazo.apcap.R

enum class NavigationBottom(val id: Int) {
    ACTION_COUPONS(R.id.action_coupons),
    ACTION_QRCODE(R.id.action_qrcode),
    ACTION_ZONAAZUL(R.id.action_zonaazul),
    ACTION_BUY(R.id.action_buy),
    ACTION_WINNERS(R.id.action_winners),
    ACTION_ACCOUNT(R.id.action_account),
    ACTION_PRODUCT(R.id.action_product),
    ACTION_WALLET(R.id.action_wallet),
}
