/*
 * Shows the purchase-success page. newInstance stores the promotion in the arguments. Once the
 * layout is inflated, the fragment creates its presenter, which reads that promotion back and
 * passes its title to setImediatePrize.
 */
package br.com.telvazo.apcap.ui.tickets.buyticketssuccess

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.PromocaoInstantaneo
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.utils.extensions.fromHtml

class BuyTicketsSuccessFragment : BaseFragment(), BuyTicketsSuccessContract.View {

    private lateinit var presenter: BuyTicketsSuccessContract.Presenter

    /**
     * Runs on each onViewCreated, so a recreated view gets a fresh presenter attached to this
     * fragment.
     */
    override fun setPresenter() {
        presenter = BuyTicketsSuccessPresenter()
        (presenter as BuyTicketsSuccessPresenter).attachView(this)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter()
        // This call must follow setPresenter, because the presenter is lateinit and must already
        // hold this view to deliver the prize.
        presenter.getExtras(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_buy_tickets_success, container, false)
    }

    override fun setImediatePrize(prize: String) {
        // When this is reached through onViewCreated, the fragment's view has already been set, so
        // the assertion holds.
        view!!.findViewById<TextView>(R.id.buyTicketsSuccessPrizesTv)
                .also {
                    // The title fills a formatted string resource, and the result is rendered as
                    // HTML markup.
                    val message = getString(R.string.buy_tickets_success_prizes, prize)
                    (it as TextView).text = message.fromHtml()
                }
    }

    companion object {
        fun newInstance(promocao: PromocaoInstantaneo): BuyTicketsSuccessFragment {
            val instance = BuyTicketsSuccessFragment()
            val args = Bundle()
            // This key must match the one BuyTicketsSuccessPresenter.getExtras reads.
            args.putSerializable("br.com.ideamaker.apcapsp.EXTRA_PROMO_DATA", promocao)
            instance.arguments = args
            return instance
        }
    }
}
