package br.com.telvazo.apcap.ui.certificateselection

import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.data.repositories.ProductRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class CertificateSelectionPresenter(
    private val firstCertificate: CertificateModel,
    private val request: CertificateRequest
) : CertificateSelectionContract.Presenter {

    private var view: CertificateSelectionContract.View? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * There are always three options. The first starts selected and requested with the initial
     * certificate, so choosing it never calls the server. At most one option is selected at a
     * time.
     */
    private val options: List<CertificateOptionModel> = listOf(
        CertificateOptionModel(selected = true, requested = true, certificate = firstCertificate),
        CertificateOptionModel(),
        CertificateOptionModel()
    )

    override fun onCreateActivity() {
        view?.setOptions(options.size)

        // The request always carries the id of the certificate on screen, so confirming reserves
        // the one the user sees.
        request.idTituloReserva = firstCertificate.id

        displayCertificate()
    }

    private fun displayCertificate() {
        // Shows nothing when no option is selected or the selected one has no certificate yet.
        val model = options.firstOrNull { it.selected } ?: return
        val certificate = model.certificate ?: return
        if (view != null)
            view?.displayOption(options.indexOfFirst { it.selected })
        view?.displayCertificate(certificate)
    }

    override fun onClickOption(index: Int) {

        // verificar se opção está como requested -> manda carregar se não tiver
        val optionCertificate = options.getOrNull(index)

        // An unrequested option fetches a new certificate. A requested option reuses what was
        // stored, even if that was a failure.
        if (optionCertificate == null || !optionCertificate.requested) {
            // a opção não está requested, então precisamos pedir para servidor um certificado o certifcate é nulo
            getCertificate(index)
            // pedir para o servidor um certificado para ser usado nesse caso
        } else {
            // o certificado já foi requisitado anteriormente
            if (optionCertificate.certificate == null) {
                // ocorreu um erro ao pedir para o servidor, mostra o erro e nao muda nada
                view?.displayCertificateError()
            } else {
                // o certificado já foi baixado, atualiza
                updateCertificate(index)
            }
        }

    }

    private fun getCertificate(index: Int) {
        // mostra loading
        view?.displayLoading(loading = true)
        val observable = ProductRepository.certificateReservation(request)
        val disposable = singleSubscribe(observable, {
            // Applied before storing, so later reselections show the already transformed
            // certificate.
            it.changeDozensOrientation()

            // escond loading
            view?.displayLoading(loading = false)

            // atualiza certificado
            updateCertificate(index, it)
        }, {
            // avisa que ja foi requisitado, mas deu erro
            options.getOrNull(index)?.requested = true

            view?.displayLoading(loading = false)
            view?.displayError(it.message)
        })
        compositeDisposable.add(disposable)
    }

    private fun updateCertificate(index: Int, newCertificate: CertificateModel? = null) {
        // desseleciona todos
        options.forEach {
            it.selected = false
        }
        options.getOrNull(index)?.let {
            // seleciona o selecionado
            it.selected = true
            // deixa como requisitado
            it.requested = true
            // atualiza o certificado se tiver um novo certificado
            if (newCertificate != null)
                // Without a new certificate, the cached one is kept.
                it.certificate = newCertificate

            // precisa atualizar o certificate request
            request.idTituloReserva = it.certificate?.id
        }
        displayCertificate()
    }

    override fun onClickBackButton() {
        view?.superOnBackPressed()
    }

    override fun onClickConfirmButton() {
        // pegar o selected
        val model = options.firstOrNull { it.selected } ?: return
        // Confirm does nothing until the selected option holds a certificate. That certificate is
        // captured now and returned on success.
        val certificate = model.certificate ?: return
        view?.displayLoading(loading = true)
        val obs = ProductRepository.confirmReservation(request)
        val disposable = singleSubscribe(obs, {
            // deu certo
            view?.displayLoading(loading = false)
            view?.finishForResultOK(certificate)
        }, {
            // deu erro
            view?.displayLoading(loading = false)
            view?.displayError(it.message)
        })
        compositeDisposable.add(disposable)
    }

    override fun onBackPressed() {
        view?.finishForResultCanceledBackPressed()
    }

    override fun onBackPressedButNotErase() {
        view?.finishForResultCancelButNotErase()
    }


    override fun attachView(mvpView: CertificateSelectionContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        // Cancels pending requests so callbacks never reach a detached view. A disposed
        // CompositeDisposable immediately disposes anything added later, so new requests from this
        // presenter are dropped.
        compositeDisposable.dispose()
        view = null
    }
}
