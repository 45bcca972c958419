/*
 * Shows the draws for one result passed in the launching intent, loaded by a presenter into a
 * RecyclerView, with a footer showing the product logo and the draw date and time. The share menu
 * item goes through the presenter and PermissionDispatcherHelper; once both storage permissions
 * are granted, screenshotAndShare captures the whole list on a background thread. It does this by
 * scrolling and grabbing successive screens, stitches them into one bitmap, writes that as a
 * single-page PDF and offers it through a share chooser. Touch is blocked and the refresh
 * indicator stays on from the start of the capture until finishPrint runs, on both success and
 * failure.
 */
package br.com.telvazo.apcap.ui.winnersdetail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Environment
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.data.remote.models.response.ResultsResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialogimage.ImageDialog
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.SimpleScrollListener
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.showLongToast
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import com.bumptech.glide.Glide
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.pdf.PdfWriter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

import kotlinx.android.synthetic.main.activity_winners_detail.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor

class WinnersDetailActivity : ExpirationBaseActivity(), WinnersDetailContract.View {

    private lateinit var mPresenter: WinnersDetailContract.Presenter
    private lateinit var mPermissionDispatcher: PermissionDispatcherHelper

    private lateinit var mAdapter: WinnersDetailAdapter

    /**
     * Read once from the intent extras under RESULT_KEY; this throws if the activity was started
     * without extras, so it must be launched with createWinnersDetailActivity or the same key.
     */
    private val mResults: ResultValue by lazy {
        val extras = intent.extras
        extras!!.getSerializable(RESULT_KEY) as ResultValue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winners_detail)

        setToolbar(getString(R.string.results_toolbar), true)

        setup()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Function to set the presenter, retrieve all the views auxiliaries and other initializations.
     */
    private fun setup() {
        setupPermissionDispatcher()
        setupRecyclerView()
        // Order matters: mAdapter is created in setupRecyclerView before this call, because items
        // from loadWinners arrive through displayItems, which writes into mAdapter.
        setPresenter()
        setupListeners()
        setupBottomAuthentication()
    }

    override fun setPresenter() {
        mPresenter = WinnersDetailPresenter()
        mPresenter.attachView(this)
        mPresenter.loadWinners(mResults.id)
    }

    //region Setup
    /**
     * Set all listeners to the views on the screen
     */
    private fun setupListeners() {
        // Monitor the scroll changes on recyclerview
        winnerDetailRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                // The up button appears only while the listener reports y above 1500 and hides
                // again at or below it.
                winnerDetailUpBtn.setVisible(y > 1500)
            }
        }))

        // set listerner to up button
        winnerDetailUpBtn.setOnClickListener { resetScrollListener() }
        winnerDetailCouponBtn.setText(getStringWithGlossary(this, R.string.my_coupons))
        winnerDetailCouponBtn.setOnClickListener {
            startActivity(createHomeIntent(openCoupon = true, productCode = mResults.codigo))
        }
    }

    /**
     * Reset the scrool listener from the recyclerview. Acts when the up button is clicked
     */
    private fun resetScrollListener() {
        winnerDetailRv.scrollToPosition(0)
        // This removes every scroll listener on the list and installs a fresh
        // SimpleScrollListener, so anything the old instance tracked is discarded after the jump
        // to the top.
        winnerDetailRv.clearOnScrollListeners()
        winnerDetailRv.addOnScrollListener(SimpleScrollListener(object : SimpleScrollListener.OnScrollListener {
            override fun scrolled(x: Int, y: Int) {
                winnerDetailUpBtn.setVisible(y > 1500)
            }
        }))
    }

    /**
     * Setup the Permission Dispatcher, using PermissionDispatcherHelper
     */
    private fun setupPermissionDispatcher() {
        mPermissionDispatcher = PermissionDispatcherHelper(this,
                PERMISSIONS_REQUEST_CODE,
                PERMISSIONS_STORAGE,
                object : PermissionDispatcherHelper.OnPermissionResult {
                    override fun onAllPermissionsGranted(requestCode: Int) {
                        // Both storage permissions are recorded as accepted, using the READ and
                        // WRITE indexes into PERMISSIONS_STORAGE.
                        PreferencesHelper.getInstance().putAcceptedPermission(PERMISSIONS_STORAGE[READ], true)
                        PreferencesHelper.getInstance().putAcceptedPermission(PERMISSIONS_STORAGE[WRITE], true)

                        // The refresh indicator is on while loading or while a capture runs, so
                        // this does not start a second capture over one already in progress.
                        if (!winnerDetailSrl.isRefreshing) screenshotAndShare()
                    }

                    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>, deniedPermissionsWithNeverAskAgainOption: MutableList<String>) {
                        Toast.makeText(this@WinnersDetailActivity, getString(R.string.permission_storage_denied), Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Setup the recyclearview
     */
    private fun setupRecyclerView() {
        mAdapter = WinnersDetailAdapter(this, mResults, object : WinnersDetailAdapter.OnItemClickListener {
            override fun onSeeCouponClicked() {
                // This opens home on the coupons without a product code, unlike the footer button,
                // which passes mResults.codigo.
                startActivity(createHomeIntent(openCoupon = true))
            }

            override fun onImageClicked(url: String?) {
                if (url != null) {
                    ImageDialog(this@WinnersDetailActivity, url).show()
                }
            }

            override fun onRulesClick() {
                mPresenter.onRegulationDetailsClicked()
            }

        })

        winnerDetailRv.isNestedScrollingEnabled = false
        winnerDetailRv.setup(mAdapter)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_winner_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share_winner -> {
                // call to request the permission to save the screenshot on the device
                mPresenter.askPermission(PERMISSIONS_STORAGE.toList())
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun displayItems(items: ResultsResponse) {
        // A null sorteios leaves the adapter's current list unchanged.
        items.sorteios?.let { mAdapter.mList = it }
    }

    override fun displayError(msgRef: Int) {
        displayError(getString(msgRef))
    }

    override fun displayError(msg: String?) {
        if (msg != null) showLongToast(this, msg)
    }

    override fun displayLoading(loading: Boolean) {
        winnerDetailSrl.isRefreshing = loading
        // Enabled follows loading, so the swipe gesture is available only while loading is shown.
        winnerDetailSrl.isEnabled = loading
    }

    override fun dispatchPermissions() {
        mPermissionDispatcher.dispatchPermissions()
    }

    override fun displayPermissionDialog() {
        // The message uses the text before the first space of the stored user name; a name without
        // spaces is used whole.
        GenericDialog(this, getString(R.string.permission_title), getString(R.string.permission_storage, PreferencesHelper.getInstance().prefUserName.split(" ")[0])
                , onClickListener = object : GenericDialog.OnClickListener {
            override fun okClicked() {
                mPermissionDispatcher.dispatchPermissions()
            }
        }).show()
    }

    override fun displayRegulationDetails(url: String) {
        startActivityWithUrl(this, url)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for PERMISSIONS_REQUEST_CODE are passed to the dispatcher.
        if (requestCode == PERMISSIONS_REQUEST_CODE) mPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    //endregion

    //region Share PDF functions
    private fun screenshotAndShare() {
        // This blocks all touch input on the window until finishPrint clears the flag, so the list
        // cannot be scrolled by hand while screens are being captured.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        displayLoading(true)

        doAsync {
            try {
                var bitmap = getScreenshotFromRecyclerView(winnerDetailRv)

                if (bitmap != null) {
                    // Each pass shrinks width and height by a factor of 1.5 until the height is at
                    // most 14400; for example, a height of 30000 becomes 20000 and then 13333.
                    while (bitmap!!.height > 14400) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / 1.5).toInt(), (bitmap.height / 1.5).toInt(), false)
                    }

                    // bitmapToByteArray recycles the bitmap, so it must not be used after this
                    // line.
                    val bitmapByteArray = bitmapToByteArray(bitmap)
                    val image: Image = Image.getInstance(bitmapByteArray)
                    image.alignment = Image.TEXTWRAP
                    // The file name is fixed and sits at the external storage root, so each share
                    // overwrites the previous PDF.
                    val mFilePath: String = Environment.getExternalStorageDirectory().toString() + "/Ganhadores " + getString(R.string.app_name_default) + ".pdf"
                    val fileDestination = File(mFilePath)

                    // Passing the image as the page size, with zero margins, gives one page
                    // exactly the size of the stitched capture.
                    val document: Document = Document(image)
                    document.setMargins(0f, 0f, 0f, 0f)
                    PdfWriter.getInstance(document, FileOutputStream(fileDestination))
                    document.open()
                    document.add(image)
                    document.close()

                    // after the PDF is created we should share it
                    runOnUiThread {
                        finishPrint()
                        displayLoading(false)
                    }

                    // FileProvider supplies a content URI for the file, and
                    // FLAG_GRANT_READ_URI_PERMISSION on the chooser lets the receiving app read
                    // it.
                    val pdfUri: Uri = FileProvider.getUriForFile(this@WinnersDetailActivity, "br.com.ideamaker.apcapsp.fileprovider", fileDestination)
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "application/pdf"
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    val promptChooser = Intent.createChooser(shareIntent, "Compartilhar os ganhadores")
                    promptChooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(promptChooser)
                }
            } catch (e: Exception) {
                // Any failure in capturing, writing the PDF or sharing restores touch and the
                // indicator and shows a toast.
                runOnUiThread {
                    finishPrint()
                    Toast.makeText(this@WinnersDetailActivity, "Não foi possível compartilhar os ganhadores", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Runs on the UI thread on both the success and failure paths, to undo what screenshotAndShare
     * set at its start.
     */
    internal fun finishPrint() {
        displayLoading(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Encodes the bitmap as PNG and then recycles it; callers get back only the bytes.
     */
    internal fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()
        bitmap.recycle()
        stream.close()
        return byteArray
    }

    /**
     * Runs on a background thread. Each round captures the visible list on the UI thread and
     * compares it with the previous capture along pixel column x = 100 to see whether the list
     * moved. The loop ends when a capture matches the previous one, which means scrolling has
     * reached the end.
     */
    internal fun getScreenshotFromRecyclerView(view: RecyclerView): Bitmap {
        runOnUiThread {
            view.scrollToPosition(0)
        }

        var totalHeight: Int = 0
        val listBitmap = mutableListOf<Bitmap>()

        var clearedBitmap: Bitmap
        while (true) {
            // Waiting before each capture gives the scroll posted to the UI thread in the previous
            // round time to be applied and drawn.
            Thread.sleep(500)

            val captureTask = FutureTask<Bitmap>(Callable {
                view.isDrawingCacheEnabled = true
                val captured = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
                captured
            })
            // The drawing cache is read on the UI thread, and get blocks this background thread
            // until the copy exists.
            runOnUiThread(captureTask)
            val bitmap = captureTask.get()

            // check if the new screen shot is the last screen shot
            val bitmapLast: Bitmap? = listBitmap.lastOrNull()
            var isLast = false

            // isLast turns true on the first capture, or as soon as any row at x = 100 differs
            // from the previous capture; only when every row matches does the else branch stop the
            // loop.
            for (y: Int in 0 until bitmap.height) {
                if (bitmapLast == null || bitmap.getPixel(100, y) != bitmapLast.getPixel(100, y)) {
                    isLast = true
                    break
                }
            }

            if (isLast) {
                totalHeight += bitmap.height
                listBitmap.add(bitmap)

                // call to the ui thread to scroll down
                runOnUiThread {
                    // This scrolls by one full capture height for the next round; near the end the
                    // list can move less, which leaves the last capture overlapping the one before
                    // it.
                    view.scrollBy(0, bitmap.height)
                }
            } else {
                // If the list never moved, there is a single capture, and it is returned as is.
                if (listBitmap.size == 1) {
                    clearedBitmap = listBitmap[0]
                    break
                }
                // section to remove the weird output of the last screen shot
                val lastBitmap = listBitmap[listBitmap.size - 2]
                val currentBitmap = listBitmap[listBitmap.size - 1]

                val currentYPixel = currentBitmap.getPixel(100, 0)

                var firstYPixel = 0
                for (y: Int in 0 until lastBitmap.height) {
                    if (lastBitmap.getPixel(100, y) == currentYPixel) {
                        var allPixelsSame = true
                        var i: Int = 0
                        for (y2: Int in y until lastBitmap.height) {
                            if (lastBitmap.getPixel(100, y2) != currentBitmap.getPixel(100, i)) {
                                allPixelsSame = false
                                break
                            }

                            i++
                        }

                        if (allPixelsSame) {
                            firstYPixel = y
                            break
                        }
                    }
                }

                // Example: three captures of 1000 rows give totalHeight 3000; if the last scroll
                // moved 400 rows, firstYPixel is 400 and totalHeight becomes 3000 - 600 = 2400. If
                // no row matches, firstYPixel stays 0 and the whole second-to-last height is
                // subtracted.
                totalHeight -= (lastBitmap.height - firstYPixel)
                clearedBitmap = Bitmap.createBitmap(view.measuredWidth, totalHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(clearedBitmap)

                val paint = Paint()
                var iHeight = 0f
                listBitmap.forEachIndexed { index, bmp ->
                    canvas.drawBitmap(bmp, 0f, iHeight, paint)
                    // Captures are stacked at their full height, except that the second-to-last
                    // advances only by firstYPixel; in the example they land at 0, 1000 and 1400
                    // and end at 2400.
                    if (index == listBitmap.size - 2) {
                        iHeight += firstYPixel
                    } else {
                        iHeight += bmp.height
                    }

                    // Each capture is recycled once drawn, so only clearedBitmap is left.
                    bmp.recycle()
                }
                break
            }
        }

        return clearedBitmap
    }
    //endregion

    private fun setupBottomAuthentication() {
        // Finds the product whose codigo matches this result; if none matches, Glide is given a
        // null model.
        val prod = SessionVariables.products.firstOrNull { it.codigo == mResults.codigo }
        val imgLogo = prod?.icone

        Glide.with(this as FragmentActivity)
                .load(imgLogo)
                .into(fragmentWinnerFooterLogoIv)

        val colorHex = ContextCompat.getColor(this, R.color.colorAccentSecondary)
        val shape = ContextCompat.getDrawable(this, R.drawable.bg_circle)
        // mutate gives this drawable its own state, so the tint does not change other users of
        // bg_circle; the same tinted instance then backs both icon containers.
        shape?.mutate()?.setColorFilter(colorHex, PorterDuff.Mode.MULTIPLY)
        fragmentWinnerFooterDateContainerIconLl.background = shape
        fragmentWinnerFooterTimeContainerIconLl.background = shape

        val dateHour = mResults.dataSorteioPrincipal

        // The first five characters of dataSorteioPrincipal go to the date view, and the part
        // after the first space goes to the hour view, which is left empty when there is no such
        // part.
        fragmentWinnerFooterDateTv.text = dateHour?.subSequence(0, 5)
        fragmentWinnerFooterHourTv.text = dateHour?.split(" ")?.getOrNull(1)?.toString() ?: ""
    }

    companion object {
        /**
         * This must equal the literal key used in createWinnersDetailActivity, which cannot see
         * this private constant.
         */
        private const val RESULT_KEY = "br.com.ideamaker.apcapsp.EXTRA_RESULTS"
        private val PERMISSIONS_STORAGE = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        private const val PERMISSIONS_REQUEST_CODE = 921

        // Indexes in PERMISSIONS_STORAGE
        private const val READ = 0
        private const val WRITE = 1
    }
}

/**
 * Packs the result under the same extra key that mResults reads back.
 */
fun Context.createWinnersDetailActivity(results: ResultValue): Intent =
        intentFor<WinnersDetailActivity>(
                Pair("br.com.ideamaker.apcapsp.EXTRA_RESULTS", results)
        )

/**
 * The extension above compiles to a static method taking Context and ResultValue, the same JVM
 * signature as this function, so a distinct JvmName is needed for both to exist.
 */
@JvmName("createWinnersDetailActivityOf")
fun createWinnersDetailActivity(context: Context, results: ResultValue): Intent = context.createWinnersDetailActivity(results)

private val PIXEL_X = 100
private val READ_PHONE_PERMISSION = 921
