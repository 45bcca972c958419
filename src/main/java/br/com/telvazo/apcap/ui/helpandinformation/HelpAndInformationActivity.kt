/*
 * Shows the help and information screen: a tabbed pager with one InformationFragment per product,
 * call center phone and mail entries, and an optional web attendance panel. The activity renders
 * content and forwards clicks, and the presenter calls back through View methods such as
 * setupViewPager or openDial. The presenter is created and attached on first use in onCreate and
 * detached in onDestroy.
 */
package br.com.telvazo.apcap.ui.helpandinformation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.helpandinformation.fragment.InformationFragment
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialog
import br.com.telvazo.apcap.ui.phoneemaildialog.PhoneEmailDialogType
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import com.nshmura.recyclertablayout.RecyclerTabLayout

class HelpAndInformationActivity : ExpirationBaseActivity(), HelpAndInformationContract.View {
    /**
     * Built on first access, attaching this activity right away so the presenter has a view before
     * loadData runs.
     */
    private val mPresenter: HelpAndInformationContract.Presenter by lazy {
        HelpAndInformationPresenter().apply {
            attachView(this@HelpAndInformationActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupCallCenter, which looks up views from it.
        setContentView(R.layout.activity_help_and_information)

        setToolbar(getString(R.string.help_and_informations), true)

        setupCallCenter()
        mPresenter.loadData()
    }

    override fun onResume() {
        super.onResume()

        // Called on every return to the foreground, including the first one right after onCreate.
        mPresenter.onActivityResumed()
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    override fun displayError(msg: String?) {
        // A null message falls back to the generic placeholder text.
        val message = msg ?: getString(R.string.placeholder_error_label)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

//region setupViewPager
    override fun setupViewPager(products: List<ProductListResponse>) {
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)

        // Products lacking a titulo or codigo get no tab, so there can be fewer tabs than
        // products.
        products.forEach {
            // one tab for each product that has a title and a code
            if (it.titulo != null && it.codigo != null) {
                viewPagerAdapter.addFragment(InformationFragment(it.codigo!!), it.titulo!!)
            }
        }

        // The adapter is filled completely before it is set, and the tab layout is then bound to
        // the same pager.
        findViewById<ViewPager>(R.id.helpAndInformationVp).adapter = viewPagerAdapter
        //setup the tab layout
        findViewById<RecyclerTabLayout>(R.id.helpAndInformationRtl)
                .setUpWithViewPager(findViewById<ViewPager>(R.id.helpAndInformationVp))
    }

//region View Pager Adapter
    inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        /**
         * Parallel lists: addFragment appends to both, so the title at index i belongs to the
         * fragment at index i, which getPageTitle relies on.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment = mFragmentList[position]

        override fun getCount(): Int = mFragmentList.size

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? = mFragmentTitleList[position]
    }
//endregion
//endregion

//region setupCallCenter
    private fun setupCallCenter() {
        // Both texts come from the stored app config; if it is absent they are set to null.
        findViewById<TextView>(R.id.callCenterPhoneTextView).text = PreferencesHelper.getInstance().appConfig?.sacapp
        findViewById<TextView>(R.id.callCenterMailTextView).text = PreferencesHelper.getInstance().appConfig?.sacmail
        // Call Center Click
        findViewById<LinearLayout>(R.id.callCenterLl).setOnClickListener {
            mPresenter.onCallCenterClick()
        }
    }

    //region Call Center
    override fun openPhoneEmailDialog() {
        // The option picked in the dialog is passed to the presenter as isCellphone.
        PhoneEmailDialog(this, PhoneEmailDialogType.CALL_CENTER,
                object : PhoneEmailDialog.DialogListener {
            override fun onClick(isCellphone: Boolean) {
                mPresenter.onCallCenterAction(isCellphone)
            }
        }).show()
    }

    override fun openDial() {
        val uri: Uri = Uri.parse("tel:${PreferencesHelper.getInstance().appConfig?.sacapp}")
        startActivity(Intent(Intent.ACTION_DIAL, uri))
    }

    override fun openEmail() {
        // ACTION_SENDTO with a mailto URI targets mail apps, with the address as the
        // scheme-specific part.
        val uri = Uri.fromParts("mailto", PreferencesHelper.getInstance().appConfig?.sacmail, null)

        startActivity(Intent(Intent.ACTION_SENDTO, uri))
    }
    //endregion
//endregion

//region setupWebAttendance
    override fun setupWebAttendance(attendance: AtendimentoWeb?) {
        // With a null attendance nothing changes and the static call center info stays; otherwise
        // the static container is swapped for the dynamic one, which is filled from the response.
        attendance?.also {
            findViewById<LinearLayout>(R.id.viewCallCenterStaticInfoContainer).setVisible(false)
            findViewById<LinearLayout>(R.id.viewCallCenterDynamicContainerLl).setVisible(true)

            findViewById<TextView>(R.id.viewCallCenterTitleTv).text = it.titulo
            findViewById<TextView>(R.id.viewCallCenterDescriptionTv).text = it.descricao
            findViewById<Button>(R.id.viewCallCenterBtn).text = it.textoBotao
            findViewById<Button>(R.id.viewCallCenterBtn).setOnClickListener {
                mPresenter.onBottomBtnClick()
            }
        }
    }

    override fun openAttendanceUrl(url: String?) {
        startActivityWithUrl(this, url)
    }
//endregion

    override fun setPresenter() {
    }
}
