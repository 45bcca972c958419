/*
 * Screen listing the user's registered friends, which either manages them or, in selection mode,
 * returns one picked friend to its caller. Taps, long presses, the add button and dialog choices
 * all go to the presenter, and the presenter calls back into the View methods to show items, ask
 * for a removal confirmation, open the add screen or finish with a result. The presenter and
 * adapter are both lazy, so the layout must be set before the adapter is first touched.
 */
package br.com.telvazo.apcap.ui.friends

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.newfriend.createNewFriendActivityIntent
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.activity_friends.*
import org.jetbrains.anko.alert

class FriendsActivity : ExpirationBaseActivity(), FriendsContract.View {

    /**
     * Read from the launching intent; when the extra is absent it is false, which gives the plain
     * management mode.
     */
    private val isSelection: Boolean by lazy {
        intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_IS_SELECTION", false)
    }

    private val mPresenter: FriendsContract.Presenter by lazy {
        FriendsPresenter(isSelection).apply {
            attachView(this@FriendsActivity)
        }
    }

    /**
     * Created on the first displayItems call; it attaches itself to friendsRv, so it must not be
     * touched before setContentView in onCreate.
     */
    private val mAdapter: FriendsAdapter by lazy {
        FriendsAdapter(
                this,
                isSelection,
                object : FriendsAdapter.OnClickListener {

                    override fun onClick(friend: FriendModel) {
                        mPresenter.onClickFriend(friend)
                    }

                    override fun onLongClick(friend: FriendModel) {
                        mPresenter.onClickRemoveFriend(friend)
                    }
                }).apply {
            friendsRv.setup(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)
        setToolbar(getString(R.string.registered_friends), true)
        setListeners()
        // First access to mPresenter happens here, which creates it and attaches this activity as
        // its view.
        mPresenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun setPresenter() {
        //Ignore
    }

    private fun setListeners() {
        friendsAddBtn.setOnClickListener {
            mPresenter.onClickAddFriend()
        }
    }

    override fun displayItems(items: List<FriendModel>) {
        mAdapter.mList = items
    }

    override fun displayRemoveConfirmationDialog(friend: FriendModel) {
        alert {
            message = getString(R.string.friends_remove, friend.name)
            positiveButton(android.R.string.ok) {
                mPresenter.onConfirmRemoveFriend(friend)
            }
            // Cancel only dismisses the dialog, so the friend stays in the list.
            negativeButton(android.R.string.cancel) {

            }

        }.show()
    }

    override fun openAddFriendActivity() {
        val addFriendIntent = createNewFriendActivityIntent()
        // The same request code is checked in onActivityResult to recognise the add-friend result.
        startActivityForResult(addFriendIntent, 1293)
    }

    override fun finishForResult(friend: FriendModel) {
        val intent = Intent()
        // Uses the same extra key that onActivityResult reads when the add screen returns a
        // friend.
        intent.putExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND", friend)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1293 && resultCode == Activity.RESULT_OK) {
            mPresenter.receivedFriend(data?.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_FRIEND") as FriendModel)
        } else if (isSelection) {
            finish()
        }
    }
}
