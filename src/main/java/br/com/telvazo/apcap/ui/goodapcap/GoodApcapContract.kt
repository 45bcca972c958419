package br.com.telvazo.apcap.ui.goodapcap

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

/**
 * Interface que define as rotinas de negocio do objeto [GoodApcapPresenter].
 *
 */
interface GoodApcapContract {

    /**
     * Interface que define o contato com o objeto responsavel pelas
     * View do componente GoodApcap
     *
     */
    interface View: BaseView<Presenter> {
        /** Chamada para exibir o progress do conteudo */
        fun displayLoading(loading: Boolean)

        /** Chamada para exibir o componente de erro */
        fun displayError(msg: String?)

        /** Chamada para exibir o componente com o banner do plano */
        fun displayItems(items: List<BannersHomeResponse>)

        /** Chamada para atualizar o valor exibido */
        fun displayPrice(price: Float)

        /** Chamada para atualizar a quantidade */
        fun updateQuantity(quantity: String)

        /** Chamada para abrir a activity de resumo */
        fun openGoodResumeActivity(quantity: Int, price: Float, friend: FriendModel? = null)

        /** Chamada para exibir and abrir os termos e condiçoes */
        fun displayTermsAndConditions()

        /** Chamada para abrir a activity amigos */
        fun openSelectFriendActivity()
    }

    /**
     * Interface que fornece as ações que podem ser executadas no
     * Presenter do componente GoodApcap
     *
     */
    interface Presenter: BasePresenter<View> {
        /** Chamada para carregar os conteudo */
        fun loadData()

        /** Chamada ao alterar a quantidade de planos ao comprad-lo */
        fun didClickToChangeQuantity(value: Int)

        /** Chamada ao clicar na opção de doar */
        fun onClickDonate(termsAgree: Boolean, toFriend: Boolean)

        /** Chamada para exibir os termos e condições */
        fun onClickTerms()

        /** Chamada quando o amigo é selecionado */
        fun onFriendSelected(friend: FriendModel)
    }
}
