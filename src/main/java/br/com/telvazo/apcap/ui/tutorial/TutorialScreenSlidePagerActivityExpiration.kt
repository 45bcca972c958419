/*
 * Runs the tutorial pager. The presenter is created on first use in onCreate and asked for items.
 * displayItems builds one fragment page per item, flags the last one, and wires the adapter and
 * page indicator. A page-change listener then shows or hides the Jump, Previous and Next buttons
 * by position. A failed load shows a snackbar whose action reloads. The presenter is detached in
 * onDestroy.
 */
package br.com.telvazo.apcap.ui.tutorial

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.content.Context
import android.content.Intent

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.FirstAccessResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.snackWithNavBarMarginBottom

import kotlinx.android.synthetic.main.activity_tutorial_screen_slide_pager.*

import org.jetbrains.anko.intentFor

/**
 * This is a top-level constant, so it is visible across the package.
 */
const val FIRST_INDEX = 0

class TutorialScreenSlidePagerActivityExpiration : ExpirationBaseActivity(), ViewPagerTutorialContract.View {

    /**
     * Holds FIRST_INDEX until displayItems sets it to items.lastIndex. For three items it is 2;
     * for an empty list it is -1, so no position matches it.
     */
    private var mLastIndex: Int = FIRST_INDEX

    private val mPresenter: ViewPagerTutorialContract.Presenter by lazy {
        // The view is attached when the presenter is first used, which is the loadItems call in
        // onCreate.
        ViewPagerTutorialPresenter().also { it.attachView(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_screen_slide_pager)

        setTransparentStatusBar()
        setupListeners()
        mPresenter.loadItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun setupListeners() {

        // Opens the login screen without finishing this activity.
        tutorialJumpBtn.setOnClickListener { startActivity(createLoginIntent()) }
        tutorialPreviousBtn.setOnClickListener {
            // ViewPager clamps the index, so pressing Previous on the first page keeps the same
            // page.
            tutorialVp.run { setCurrentItem(currentItem - 1, true) }
        }
        tutorialNextBtn.setOnClickListener {
            tutorialVp.run { setCurrentItem(currentItem + 1, true) }
        }
        tutorialVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The first index is tested before the last. With three pages: position 0 hides
            // Previous, position 2 hides Jump and Next, and position 1 shows all three buttons.
            override fun onPageSelected(position: Int) {
                when {
                    position == FIRST_INDEX -> {
                        tutorialJumpBtn.setVisible(true, true)
                        tutorialPreviousBtn.setVisible(false, true)
                        tutorialNextBtn.setVisible(true, true)
                    }
                    position == mLastIndex -> {
                        tutorialJumpBtn.setVisible(false, true)
                        tutorialPreviousBtn.setVisible(true, true)
                        tutorialNextBtn.setVisible(false, true)
                    }
                    else -> {
                        tutorialJumpBtn.setVisible(true, true)
                        tutorialPreviousBtn.setVisible(true, true)
                        tutorialNextBtn.setVisible(true, true)
                    }
                }
            }
        })
    }

    override fun displayItems(items: List<FirstAccessResponse>) {
        val adapter = ViewPagerAdapterTutorial(supportFragmentManager)
        // Set before the fragments are built, because each fragment's last-page flag compares its
        // index against it.
        mLastIndex = items.lastIndex

        items.forEachIndexed { index, item -> adapter.addFragment(ViewPagerTutorialFragment(item, index == mLastIndex)) }
        tutorialVp.adapter = adapter

        tutorialCpi.setViewPager(tutorialVp)

        // Sets the starting state, since onPageSelected does not fire for the initial page.
        // Previous is hidden. With a single item, Jump and Next are hidden too.
        tutorialJumpBtn.setVisible(items.size != 1, true)
        tutorialPreviousBtn.setVisible(false, true)
        tutorialNextBtn.setVisible(items.size != 1, true)
    }

    override fun displayError(msg: String?) {

        // A null message shows as empty text. The action retries loadItems.
        tutorialCl.snackWithNavBarMarginBottom(
                msg ?: "",
                getString(R.string.placeholder_error_button_label),
                { mPresenter.loadItems() },
                false)
    }

    override fun displayLoading(loading: Boolean) {
        tutorialSrl.run {
            // The refresh layout is enabled only while loading, so pull-to-refresh is off when
            // idle.
            isRefreshing = loading
            isEnabled = loading
        }
    }
    /**
     * The presenter comes from the lazy property instead.
     */
    override fun setPresenter() {}
}

/**
 * Builds an explicit intent for this activity with Anko's intentFor.
 */
fun Context.createTutorialIntent(): Intent = this.intentFor<TutorialScreenSlidePagerActivityExpiration>()
