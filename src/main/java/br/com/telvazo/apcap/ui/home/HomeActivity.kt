/*
 * Runs the main screen: a bottom navigation bar whose tabs each swap a fragment into the content
 * area, plus a toolbar whose title, logo, colour and menu icons change with the tab. onCreate
 * builds the tab menu first and then picks the starting tab from intent extras. Setting the
 * selected item fires the navigation listener, which creates the tab's fragment, commits it
 * through addFragment and restyles the toolbar through setNavigationTitle. That method stores icon
 * flags that onPrepareOptionsMenu reads after invalidateOptionsMenu, and back-stack entries named
 * by fragment class let onBackPressed re-check the matching tab or finish. createHomeIntent builds
 * the launching intent with the extras read here.
 */
package br.com.telvazo.apcap.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.view.Menu
import android.view.MenuItem

import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_ACCOUNT
import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_COUPON
import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_INDICATION
import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_VALIDATE
import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_WALLET
import br.com.telvazo.apcap.Constants.EXTRA_HOME_OPEN_WINNERS
import br.com.telvazo.apcap.Constants.EXTRA_NOTIFICATION
import br.com.telvazo.apcap.Constants.EXTRA_OPEN_WITH_BALACE
import br.com.telvazo.apcap.Constants.EXTRA_OPEN_ZONA_AZUL
import br.com.telvazo.apcap.Constants.EXTRA_PRODUCT_ID
import br.com.telvazo.apcap.Constants.EXTRA_URL
import br.com.telvazo.apcap.Constants.IS_FLAVOR_ZA
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.helpandinformation.createHelpAndInformationActivity
import br.com.telvazo.apcap.ui.home.fragments.account.AccountHomeFragment
import br.com.telvazo.apcap.ui.home.fragments.bluezone.HomeZonaAzulFragment
import br.com.telvazo.apcap.ui.home.fragments.buy.BuyHomeFragment
import br.com.telvazo.apcap.ui.home.fragments.buyseguro.ApcapProductHomeFragment
import br.com.telvazo.apcap.ui.home.fragments.coupons.CouponsHomeFragment
import br.com.telvazo.apcap.ui.home.fragments.product.ProductHomeFragment
import br.com.telvazo.apcap.ui.home.fragments.qrcode.ValidateFragment
import br.com.telvazo.apcap.ui.home.fragments.qrcode.createValidateFragment
import br.com.telvazo.apcap.ui.home.fragments.walletbalance.WalletBalanceFragment
import br.com.telvazo.apcap.ui.home.fragments.winners.WinnersFragment
import br.com.telvazo.apcap.ui.home.fragments.winners.createWinnersFragment
import br.com.telvazo.apcap.ui.homezonaazul.createHomeZonaAzulIntent
import br.com.telvazo.apcap.ui.newparking.createNewParkingIntent
import br.com.telvazo.apcap.ui.notifications.createNotificationsActivityIntent
import br.com.telvazo.apcap.ui.offlinecoupons.createOfflineCouponsActivityIntent
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.getColorRes
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.BottomNavigationViewHelper

import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.zxing.integration.android.IntentIntegrator

import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.intentFor

class HomeActivity : ExpirationBaseActivity(), HomeContract.View {

    /**
     * Assigned in setPresenter and detached in onDestroy. Reading it earlier throws
     * UninitializedPropertyAccessException, so getConfigs and isNetworkAvailable must run after
     * setPresenter.
     */
    private lateinit var mPresenter: HomeContract.Presenter

    /**
     * Last fragment handed to addFragment, or the one restored by a back press. addFragment
     * compares its class with the new fragment to skip committing the same tab twice.
     */
    private var mCurrentFragment: Fragment? = null

    /**
     * Each field keeps the latest instance built for its tab, even when addFragment discarded it.
     * onBackPressed compares only their classes to map a restored fragment back to its tab.
     */
    private var fragmentCoupons: CouponsHomeFragment? = null
    private var fragmentZonaAzul: HomeZonaAzulFragment? = null
    private var fragmentBuy: BuyHomeFragment? = null
    private var fragmentProduct: ProductHomeFragment? = null
    private var fragmentValidate: ValidateFragment? = null
    private var fragmentWinners: WinnersFragment? = null
    private var fragmentAccount: AccountHomeFragment? = null
    private var fragmentApcapProduct: ApcapProductHomeFragment? = null
    private var fragmentApcapWallet: WalletBalanceFragment? = null

    /**
     * Written only by setNavigationTitle and read by onPrepareOptionsMenu, so a menu icon changes
     * only after setNavigationTitle calls invalidateOptionsMenu.
     */
    private var mShowHelpIcon: Boolean = false
    private var mShowWhiteHelpIcon: Boolean = false
    private var mShowParkingIcon: Boolean = false
    private var mShowNotificationIcon: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // setToolbarTitle with no argument passes null, which leaves the title text untouched.
        setToolbar("")
        setToolbarTitle()

        // The menu items and the listener must exist before setupFragment, because it looks items
        // up and selects them by id.
        setupBottomNavigation()

        setupFragment()

        setPresenter()

        // Needs mPresenter, so it must stay after setPresenter.
        getConfigs()

        setupFacebook()

        // Asks the presenter to react when there is no connection at startup; the presenter must
        // already be attached.
        isNetworkAvailable()

        // Runs after the starting tab is chosen, so a URL activity or notification dialog opens
        // over the already selected tab.
        checkExtras()

        // The logo is loaded once here; setNavigationTitle only toggles its visibility.
        Glide.with(this)
                .load("https://cdn.example/imagens-produtos-compra/zonaazul.png")
                .into(toolbarLogo)
    }

    /**
     * Handles one-shot extras carried by the launching intent.
     */
    private fun checkExtras(){
        if (intent.hasExtra(EXTRA_URL)) {
            val url = Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_URL)))
            // The extra is removed before the viewer starts, so a later check of this intent in
            // the same activity does not launch it again.
            intent.removeExtra(EXTRA_URL)
            startActivity(url)
        }

        if (intent.hasExtra(EXTRA_NOTIFICATION)) {
            // The cast needs the extra to hold a NotificationModel; createHomeIntent puts it only
            // when one was given.
            val notification = intent.getSerializableExtra(EXTRA_NOTIFICATION) as NotificationModel
            displayNotificationDialog(notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    private fun setupFacebook() {
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_home, menu)

        return true
    }

    /**
     * Every handled item starts a separate activity. The method returns true for all ids,
     * including ones not listed, so the event is never passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            R.id.action_ic_help -> startActivity(createHelpAndInformationActivity(this))
            R.id.action_ic_help_white -> {
                val title = getString(R.string.bluezone_general_rules_title)
                val url = getString(R.string.bluezone_general_rules_url)

                startActivity(WebViewIntent(this, title, url, true))
            }
            R.id.action_notifications -> startActivity(createNotificationsActivityIntent())
            R.id.action_add_car -> startActivity(createNewParkingIntent())
        }

        return true
    }

    /**
     * Runs after each invalidateOptionsMenu from setNavigationTitle. Each item's visibility
     * mirrors the flag set for the current tab, and a null menu is skipped through safe calls.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_ic_help)?.isVisible = mShowHelpIcon
        menu?.findItem(R.id.action_add_car)?.isVisible = mShowParkingIcon
        menu?.findItem(R.id.action_ic_help_white)?.isVisible = mShowWhiteHelpIcon
        menu?.findItem(R.id.action_notifications)?.isVisible = mShowNotificationIcon

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only a non-null title replaces the text; null keeps whatever is shown.
     */
    fun setToolbarTitle(title: String? = null) {
        title?.apply {
            toolbarTitle.text = this
        }
    }

    /**
     * Fills the bottom bar in code. The third argument of add is the display order, so the tabs
     * appear as coupons 0, QR code 1, the tab at 2, the tab at 3 and account 4, whatever order the
     * add calls run in.
     */
    private fun setupBottomNavigation() {
        val bottomMenu = bottom_navigation.menu
        bottomMenu.add(
                0, NavigationBottom.ACTION_COUPONS.id, 0,
                getStringWithGlossary(this, R.string.home_navigation_bottom_coupon)
        ).setIcon(R.drawable.ic_coupon)

        bottomMenu.add(
                0, NavigationBottom.ACTION_QRCODE.id, 1,
                getString(R.string.home_navigation_bottom_qrcode)
        ).setIcon(R.drawable.ic_qrcode)

        bottomMenu.add(
                0, NavigationBottom.ACTION_ACCOUNT.id, 4,
                getString(R.string.home_navigation_bottom_account)
        ).setIcon(R.drawable.ic_account)

        // The subject is the literal "zonaazul", so the first branch is the one that adds items
        // here.
        when("zonaazul") {
            "zonaazul" -> {
                bottomMenu.add(
                        0, NavigationBottom.ACTION_ZONAAZUL.id, 2,
                        getString(R.string.home_navigation_bottom_zona_azul)
                ).setIcon(R.drawable.ic_car)

                // A missing config or a false flag both fail the == true test, so the slot at
                // order 3 becomes the buy tab; only an explicit true puts winners there.
                if (PreferencesHelper.getInstance().appConfig?.tabGanhadores == true) {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_WINNERS.id, 3,
                            getString(R.string.home_navigation_bottom_winners)
                    ).setIcon(R.drawable.ic_star)
                } else {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_BUY.id, 3,
                            getString(R.string.home_navigation_bottom_product)
                    ).setIcon(R.drawable.ic_bag)
                }
            }
            "apcap" -> {
                bottomMenu.add(
                        0, NavigationBottom.ACTION_PRODUCT.id, 2,
                        getString(R.string.home_navigation_bottom_buy)
                ).setIcon(R.drawable.ic_cart)

                bottomMenu.add(
                        0, NavigationBottom.ACTION_WALLET.id, 3,
                        getString(R.string.home_navigation_bottom_wallet)
                ).setIcon(R.drawable.ic_wallet_filled_money_tool)
            }
            "goodapcap" -> {
                bottomMenu.add(
                        0, NavigationBottom.ACTION_PRODUCT.id, 2,
                        getString(R.string.home_navigation_bottom_donate)
                ).setIcon(R.drawable.ic_heart)

                if (PreferencesHelper.getInstance().appConfig?.tabGanhadores == true) {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_WINNERS.id, 3,
                            getString(R.string.home_navigation_bottom_winners)
                    ).setIcon(R.drawable.ic_star)
                } else {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_BUY.id, 3,
                            getString(R.string.home_navigation_bottom_product)
                    ).setIcon(R.drawable.ic_bag)
                }
            }
            else -> {
                bottomMenu.add(
                        0, NavigationBottom.ACTION_PRODUCT.id, 2,
                        getString(R.string.home_navigation_bottom_buy)
                ).setIcon(R.drawable.ic_cart)

                if (PreferencesHelper.getInstance().appConfig?.tabGanhadores == true) {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_WINNERS.id, 3,
                            getString(R.string.home_navigation_bottom_winners)
                    ).setIcon(R.drawable.ic_star)
                } else {
                    bottomMenu.add(
                            0, NavigationBottom.ACTION_BUY.id, 3,
                            getString(R.string.home_navigation_bottom_product)
                    ).setIcon(R.drawable.ic_bag)
                }
            }
        }

        // Attached after all items are added. Later assignments to selectedItemId run this
        // listener, which is how tabs load their fragments.
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // Called on the fully populated view, after the listener is attached.
        BottomNavigationViewHelper.removeShiftMode(bottom_navigation)
    }

    /**
     * Chooses the first tab. The when tests run top to bottom and the first true one wins; with
     * both the coupon and validate flags set, coupons is picked. Each branch works only by setting
     * selectedItemId, which triggers the navigation listener.
     */
    private fun setupFragment() {
        when {
            // Winners is picked only when the menu actually holds that tab, which depends on the
            // config flag used in setupBottomNavigation.
            intent.getBooleanExtra(EXTRA_HOME_OPEN_WINNERS, false) &&
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_WINNERS.id) != null -> selectBottomNavigationWinners()
            intent.getBooleanExtra(EXTRA_HOME_OPEN_COUPON, false) -> selectBottomNavigationCoupons()
            intent.getBooleanExtra(EXTRA_HOME_OPEN_VALIDATE, false) -> selectBottomNavigationValidate()
            intent.getBooleanExtra(EXTRA_HOME_OPEN_INDICATION, false) ->
                if (bottom_navigation.menu.findItem(NavigationBottom.ACTION_BUY.id) != null) selectBottomNavigationBuy()
                // Falls back to the product tab when the menu has no buy item
                else selectBottomNavigationProduct()
            // The account extra is tested by presence rather than as a boolean, because it carries
            // a string that openAccount consumes.
            intent.hasExtra(EXTRA_HOME_OPEN_ACCOUNT) -> selectBottomNavigationAccount()
            // Selects the product tab and, outside the ZA flavor, also starts the zona azul home
            // activity on top of this one.
            intent.getBooleanExtra(EXTRA_OPEN_ZONA_AZUL, false) -> {
                selectBottomNavigationProduct()

                if (!IS_FLAVOR_ZA) {
                    startActivity(createHomeZonaAzulIntent(this))
                }
            }
            // The wallet is picked only if the menu contains a wallet item; otherwise the search
            // falls through to the default.
            intent.getBooleanExtra(EXTRA_HOME_OPEN_WALLET, false) &&
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_WALLET.id) != null -> bottom_navigation.selectedItemId = NavigationBottom.ACTION_WALLET.id
            else -> selectBottomNavigationProduct()
        }
    }

    private fun getConfigs() {
        mPresenter.loadConfigs()
    }

    /**
     * Skips the commit when the new fragment has the same class as the current one, so tapping the
     * active tab does not stack a duplicate. The class's simple name serves as both the fragment
     * tag and the back-stack name, and getCurrentFragment relies on the two being equal to find
     * the fragment again.
     */
    private fun addFragment(fragment: Fragment) {
        if (mCurrentFragment?.javaClass != fragment.javaClass) {
            mCurrentFragment = fragment
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content, fragment, fragment.javaClass.simpleName)
                    .addToBackStack(fragment.javaClass.simpleName)
                    .commit()
        }
    }

    /**
     * Public entry point that goes through the listener like a user tap.
     */
    fun selectBottomNavigationValidate() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_QRCODE.id
    }

    private fun selectBottomNavigationCoupons() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_COUPONS.id
    }

    /**
     * The subject is the literal "zonaazul", so this selects the zona azul tab.
     */
    private fun selectBottomNavigationProduct() {
        when("zonaazul") {
            "zonaazul" -> bottom_navigation.selectedItemId = NavigationBottom.ACTION_ZONAAZUL.id
            else -> bottom_navigation.selectedItemId = NavigationBottom.ACTION_PRODUCT.id
        }
    }

    private fun selectBottomNavigationBuy() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_BUY.id
    }

    private fun selectBottomNavigationWinners() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_WINNERS.id
    }

    private fun selectBottomNavigationAccount() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_ACCOUNT.id
    }

    /**
     * Maps each tab id to its open method and toolbar style. Returning true marks the item as
     * selected; an unknown id returns false and the selection does not change.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            NavigationBottom.ACTION_COUPONS.id -> {
                openCoupons()

                setNavigationTitle(getStringWithGlossary(this, R.string.home_title_coupons), false)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_QRCODE.id -> {
                openValidate()

                setNavigationTitle(getString(R.string.home_title_qrcode), true)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_ZONAAZUL.id -> {
                openZonaAzul()

                // The null-titled default is irrelevant here, because showImage blanks the title
                // and shows the logo.
                setNavigationTitle(showImage = true, showToolbarHelpIcon = false, showNotificationIcon = true)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_WINNERS.id -> {
                openWinners()

                setNavigationTitle(getString(R.string.home_title_winners), false)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_ACCOUNT.id -> {
                openAccount()

                setNavigationTitle(getString(R.string.home_title_account), false)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_PRODUCT.id -> {
                openProduct()

                // The title falls back to the default in setNavigationTitle, which is APP_NAME, or
                // "" when that is null.
                setNavigationTitle(showToolbarHelpIcon = true, showNotificationIcon = true)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_WALLET.id -> {
                openWallet()

                setNavigationTitle(showToolbarHelpIcon = false)

                return@OnNavigationItemSelectedListener true
            }
            NavigationBottom.ACTION_BUY.id -> {
                openBuy()

                setNavigationTitle(showToolbarHelpIcon = true, showNotificationIcon = true, showApcapImage = true)

                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    private fun openCoupons() {
        // The product id is used only on the first coupons visit. Removing it afterwards makes
        // later visits build the fragment with null.
        fragmentCoupons = CouponsHomeFragment(if (intent.hasExtra(EXTRA_PRODUCT_ID)) intent.getStringExtra(EXTRA_PRODUCT_ID) else null)

        intent.removeExtra(EXTRA_PRODUCT_ID)

        addFragment(fragmentCoupons!!)
    }

    /**
     * Has the same effect as selectBottomNavigationValidate and is public for callers outside this
     * activity.
     */
    fun openQrCode() {
        bottom_navigation.selectedItemId = NavigationBottom.ACTION_QRCODE.id
    }

    private fun openValidate() {
        fragmentValidate = createValidateFragment()

        addFragment(fragmentValidate!!)
    }

    private fun openZonaAzul() {
        fragmentZonaAzul = HomeZonaAzulFragment.newInstance()

        addFragment(fragmentZonaAzul!!)
    }

    /**
     * The product id extra is read on every visit and is not removed here.
     */
    private fun openWinners() {
        fragmentWinners = createWinnersFragment(intent.getStringExtra(EXTRA_PRODUCT_ID))

        addFragment(fragmentWinners!!)
    }

    /**
     * With the subject "zonaazul", the else branch builds ProductHomeFragment.
     */
    private fun openProduct() {
        when("zonaazul") {
            "apcap" -> {
                fragmentApcapProduct = ApcapProductHomeFragment.createApcapProductHomeFragment(
                        intent.getBooleanExtra(EXTRA_HOME_OPEN_INDICATION, false),
                        intent.getBooleanExtra(EXTRA_OPEN_WITH_BALACE, false)
                )

                // Resets the indication flag once the fragment has read it, so reselecting the tab
                // opens the plain product screen.
                intent.putExtra(EXTRA_HOME_OPEN_INDICATION, false)

                addFragment(fragmentApcapProduct!!)
            }
            else -> {
                fragmentProduct = ProductHomeFragment.createProductHomeFragment(
                        intent.getBooleanExtra(EXTRA_HOME_OPEN_INDICATION, false),
                        intent.getBooleanExtra(EXTRA_OPEN_WITH_BALACE, false)
                )

                // Resets the indication flag so only the first product visit gets the indication
                // mode; the balance flag is left as it was.
                intent.putExtra(EXTRA_HOME_OPEN_INDICATION, false)

                addFragment(fragmentProduct!!)
            }
        }
    }

    /**
     * Only the "apcap" case builds and shows the wallet fragment; any other subject leaves the
     * current fragment in place.
     */
    private fun openWallet(){
        when("zonaazul"){
            "apcap" -> {
                fragmentApcapWallet = WalletBalanceFragment.newInstance()

                addFragment(fragmentApcapWallet!!)
            }
        }
    }

    private fun openBuy() {
        // The buy tab consumes the indication flag the same way openProduct does, setting it to
        // false after reading it.
        fragmentBuy = BuyHomeFragment.newInstance(intent.getBooleanExtra(EXTRA_HOME_OPEN_INDICATION, false))

        intent.putExtra(EXTRA_HOME_OPEN_INDICATION, false)

        addFragment(fragmentBuy!!)
    }

    private fun openAccount() {
        // A string in the account extra is passed once to newInstance and then removed, so later
        // account visits use the no-argument constructor.
        fragmentAccount = if (intent.hasExtra(EXTRA_HOME_OPEN_ACCOUNT)) {
            val openAccount: String = intent.getStringExtra(EXTRA_HOME_OPEN_ACCOUNT)

            intent.removeExtra(EXTRA_HOME_OPEN_ACCOUNT)

            AccountHomeFragment.newInstance(openAccount)
        } else {
            AccountHomeFragment()
        }

        addFragment(fragmentAccount!!)
    }

    /**
     * Restyles the toolbar for the selected tab. A logo replaces the title text, and the blue
     * background and white help and parking icons need both showImage and IS_FLAVOR_ZA. For the
     * zona azul tab (showImage true, notifications true) the title is "", the logo shows, and in
     * the ZA flavor the bar turns blue with white help, parking and notification icons.
     */
    fun setNavigationTitle(navigationTitle: String? = AppProductPersistence.APP_NAME ?: "",
                           showToolbarHelpIcon: Boolean,
                           showImage: Boolean = false,
                           showNotificationIcon: Boolean = false,
                           showApcapImage: Boolean = false) {
        // Either logo blanks the text, so navigationTitle is ignored whenever showImage or
        // showApcapImage is true.
        toolbarTitle.text = if (showImage || showApcapImage) "" else navigationTitle

        toolbarLogo.setVisible(showImage)

        toolbarApcapLogo.setVisible(showApcapImage)

        toolbar.backgroundColor = if (showImage && IS_FLAVOR_ZA)
            this.getColorRes(R.color.blue_zone_blue)
            else this.getColorRes(R.color.color_white)

        mShowHelpIcon = showToolbarHelpIcon
        mShowWhiteHelpIcon = showImage && IS_FLAVOR_ZA
        mShowParkingIcon = showImage && IS_FLAVOR_ZA
        mShowNotificationIcon = showNotificationIcon

        // Makes the system call onPrepareOptionsMenu again so the flags just stored take effect.
        invalidateOptionsMenu()
    }

    /**
     * Reports only through the presenter and returns nothing. A null active network, as when there
     * is no connection, counts the same as a network that is not connected.
     */
    private fun isNetworkAvailable() {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
            mPresenter.networkNotAvailable()
        }
    }

    override fun displayLoading(loading: Boolean) {

    }

    override fun displayError(msg: String?) {

    }

    /**
     * Tapping OK opens the offline coupons activity.
     */
    override fun displayOfflineCouponsDialog() {
        GenericDialog(
                this, getString(R.string.ops), getString(R.string.home_offline),
                false, null, null, object : GenericDialog.OnClickListener {
            override fun okClicked() {
                startActivity(createOfflineCouponsActivityIntent())
            }
        }, null, false
        ).show()
    }

    /**
     * The inherited dialog is created on first use and reused, so repeated errors show the same
     * instance.
     */
    override fun displayProductErrorDialog() {
        if (somethingIsWrongDialog == null) {
            createSomethingIsWrongDialog()
        }

        somethingIsWrongDialog?.show()
    }

    /**
     * Builds a new presenter and attaches this view to it. onCreate calls this once, before the
     * presenter is used.
     */
    override fun setPresenter() {
        mPresenter = HomePresenter()
        mPresenter.attachView(this)
    }

    /**
     * Reads the top back-stack entry and looks its fragment up by the entry name, which
     * addFragment set to the same string as the tag. An empty back stack gives index -1 and
     * returns null.
     */
    private fun getCurrentFragment() : Fragment? {
        val fm = supportFragmentManager
        val currentBackStackEntryIndex = fm.backStackEntryCount - 1
        if (currentBackStackEntryIndex >= 0) {
            val backStackEntry = fm.getBackStackEntryAt(currentBackStackEntryIndex)
            return fm.findFragmentByTag(backStackEntry.name)
        } else {
            return null
        }
    }

    /**
     * The superclass pops one back-stack entry first. If the stack is now empty the activity
     * finishes; otherwise the tab whose remembered fragment shares the restored fragment's class
     * is re-checked. Only the checked state changes, and the toolbar keeps the style set for the
     * fragment being left.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        mCurrentFragment = getCurrentFragment()

        if (mCurrentFragment != null) {
            when {
                fragmentBuy != null && mCurrentFragment?.javaClass == fragmentBuy?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_BUY.id).isChecked = true
                fragmentValidate != null && mCurrentFragment?.javaClass == fragmentValidate?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_QRCODE.id).isChecked = true
                fragmentZonaAzul != null && mCurrentFragment?.javaClass == fragmentZonaAzul?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_ZONAAZUL.id).isChecked = true
                fragmentWinners != null && mCurrentFragment?.javaClass == fragmentWinners?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_WINNERS.id).isChecked = true
                fragmentAccount != null && mCurrentFragment?.javaClass == fragmentAccount?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_ACCOUNT.id).isChecked = true
                fragmentCoupons != null && mCurrentFragment?.javaClass == fragmentCoupons?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_COUPONS.id).isChecked = true
                fragmentProduct != null && mCurrentFragment?.javaClass == fragmentProduct?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_PRODUCT.id).isChecked = true
                // Both product fragment classes map to the same product tab id.
                fragmentApcapProduct != null && mCurrentFragment?.javaClass == fragmentApcapProduct?.javaClass ->
                    bottom_navigation.menu.findItem(NavigationBottom.ACTION_PRODUCT.id).isChecked = true
            }
        } else {
            finish()
        }
    }

    /**
     * Any OK result that carries data, whatever its request code, is parsed as a barcode scan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            val scanningResult = IntentIntegrator.parseActivityResult(resultCode, data)

            val numberPartner = scanningResult.contents

            // When the scan has contents, the home screen restarts with them as readString. The
            // default clear flags replace the current task.
            numberPartner?.let {
                startActivity(createHomeIntent(readString = it))
            }
        }
    }
}

/**
 * Every boolean flag is always written, even when false. url, readString and notification are
 * added only when non-null, and productCode is passed through as given.
 */
fun Context.createHomeIntent(addClearFlags: Boolean = true,
                             openZonaAzul: Boolean = false,
                             openIndication: Boolean = false,
                             openValidate: Boolean = false,
                             openCoupon: Boolean = false,
                             openWinners: Boolean = false,
                             productCode: String? = null,
                             readString: String? = null,
                             notification: NotificationModel? = null,
                             url: String? = null,
                             openWithBalance: Boolean = false,
                             openWallet: Boolean = false) : Intent {
    // The keys are literal strings, while HomeActivity reads them through the Constants names. The
    // two must stay identical for these values to reach it.
    return intentFor<HomeActivity>("br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL" to openZonaAzul,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION" to openIndication,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_VALIDATE" to openValidate,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WINNERS" to openWinners,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_COUPON" to openCoupon,
            "br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID" to productCode,
            "br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE" to openWithBalance,
            "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WALLET" to openWallet
    ).apply {
        if (url != null) {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_URL", url)
        }
        if (readString != null) {
            // The scanned or read string travels under the account key, which setupFragment tests
            // by presence to open the account tab.
            putExtra("br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_ACCOUNT", readString)
        }
        if (notification != null) {
            putExtra("br.com.ideamaker.apcapsp.EXTRA_NOTIFICATION", notification)
        }
        if (addClearFlags) {
            // Assigning flags replaces any earlier flags. CLEAR_TASK with NEW_TASK starts this
            // activity as the root of a fresh task, with earlier activities removed.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
