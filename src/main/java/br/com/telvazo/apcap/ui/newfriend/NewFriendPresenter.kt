/*
 * Saves a friend and looks up details by CPF, holding its view and every subscription until
 * detachView. Save builds a FriendModel tagged with the signed-in user's stored CPF and finishes
 * the view once the repository succeeds. At most one CPF lookup runs at a time, guarded by a flag
 * that is cleared on either outcome.
 */
package br.com.telvazo.apcap.ui.newfriend

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.datasources.CpfDataSource
import br.com.telvazo.apcap.data.repositories.FriendsRepository
import br.com.telvazo.apcap.utils.TextMask
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class NewFriendPresenter : NewFriendContract.Presenter {

    private var view: NewFriendContract.View? = null
    /**
     * Disposed in detachView; anything added after that is disposed at once, so a detached
     * presenter does no further work.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * True while a lookup is in flight. checkCpf calls that arrive meanwhile are dropped, not
     * queued.
     */
    private var checkingCpf = false

    override fun onClickClearFields() {
        view?.clearFields()
    }

    override fun onClickSave(
        cpf: String,
        name: String,
        birthdate: String,
        email: String,
        phone: String,
        cep: String
    ) {

        // The stored CPF of the signed-in user goes into loggedUser. The typed CPF becomes cpf.
        val idUserCpf = PreferencesHelper.getInstance().prefUserCpf
        val friend =
            FriendModel(
                loggedUser = idUserCpf,
                name = name,
                cpf = cpf,
                birthdate = birthdate,
                email = email,
                phone = phone,
                cep = cep
            )

        // On success the view finishes with this same friend object. On error nothing is called,
        // so the screen stays open.
        compositeDisposable.add(
            FriendsRepository.addFriend(friend)
                .singleSubscribe(
                    {
                        view?.finishForResult(friend)
                    },
                    {

                    })
        )
    }

    override fun checkCpf(cpf: String) {
        if (!checkingCpf) {
            checkingCpf = true
            // The lookup receives the CPF after TextMask.unmask, while onClickSave stores the
            // typed text as given.
            compositeDisposable.add(
                CpfDataSource.getUserInfoByCpf(TextMask.unmask(cpf))
                    .singleSubscribe(
                        {
                            checkingCpf = false
                            view?.updateFields(
                                it.nomeCompleto,
                                it.dataNascimento,
                                it.email,
                                it.ddd,
                                it.celular,
                                it.cep
                            )
                        },
                        {
                            checkingCpf = false
                        })
            )
        }
    }

    override fun attachView(mvpView: NewFriendContract.View?) {
        view = mvpView
    }

    /**
     * Disposes pending work first, then drops the view, so no callback reaches the released
     * activity.
     */
    override fun detachView() {
        compositeDisposable.dispose()
        view = null
    }
}
