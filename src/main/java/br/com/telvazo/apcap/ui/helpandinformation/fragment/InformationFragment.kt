/*
 * Fragment that shows the FAQ list for one product, with a search box. In onViewCreated the
 * adapter is built before the presenter is attached and loadItems is called. This order matters
 * because results arrive through displayItem, which writes into the lateinit mAdapter. Submitting
 * a query filters the list, and clearing the box restores the full list.
 */
package br.com.telvazo.apcap.ui.helpandinformation.fragment

import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import br.com.telvazo.apcap.ui.base.BaseFragment
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.fragment_information.view.*

private const val ARG_PRODUCT = "productExtra"

class InformationFragment() : BaseFragment(), InformationContract.View {

	// Kept in the arguments, so the product survives the fragment's recreation.
	constructor(product: String) : this() {
		arguments = Bundle().apply { putString(ARG_PRODUCT, product) }
	}

	/**
	 * A missing argument gives an empty product string.
	 */
	private val mProduct: String by lazy { arguments?.getString(ARG_PRODUCT) ?: "" }

	private lateinit var mPresenter: InformationContract.Presenter

	private lateinit var mRootView : View
	private lateinit var mAdapter: InformationAdapter

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		mRootView = inflater.inflate(R.layout.fragment_information, container, false)
		return mRootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Must precede loadItems: a result delivered before mAdapter is set would throw on the
		// uninitialized lateinit.
		setRecyclerView()
		setPresenter()
		mPresenter.loadItems(mProduct)
		setupSearch()
	}

	private fun setRecyclerView() {
		mAdapter = InformationAdapter(context, object: InformationAdapter.OnOpenListener {
			override fun didOpenItem(position: Int) {
				// post defers the scroll until the queued layout work is done, after the opened
				// answer has become visible.
				mRootView.informationRv.post { mRootView.informationRv.scrollToPosition(position) }
			}
		})

		mRootView.informationRv.setup(mAdapter)
	}

	override fun displayItem(item: List<FAQResponse>) {
		mAdapter.mInformationPrepayList = item
	}

	override fun displayError(msg: String?) {

	}

	override fun displayLoading(loading: Boolean) {

	}

	/**
	 * Each call creates a new presenter and attaches this fragment to it.
	 */
	override fun setPresenter() {
		mPresenter = InformationPresenter()
		mPresenter.attachView(this)
	}

	private fun setupSearch(){
		val listener = object : SearchView.OnQueryTextListener {
			override fun onQueryTextSubmit(text: String): Boolean {
				mPresenter.onSearch(text)
				hideSoftKeyboard()
				return true
			}

			override fun onQueryTextChange(text: String): Boolean {
				// Only an emptied query acts here: typing "abc" waits for submit, while clearing
				// the box shows the full list again.
				if (text.isEmpty()) {
					mPresenter.onSearch(text)
					hideSoftKeyboard()
				}
				return true
			}
		}

		mRootView.informationSv.setOnQueryTextListener(listener)
	}
}
