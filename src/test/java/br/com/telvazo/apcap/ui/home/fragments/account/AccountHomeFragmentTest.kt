/*
 * Exercises home's account tab against the shared backend fake: showing the user, redeeming
 * promotional codes typed in or read from a QR code, setting a profile photo from the gallery or
 * the camera, rating the app and signing out. openAccountTab launches home with a session and
 * selects the tab. tap clicks a view of the activity in front by id and settles. redeem opens the
 * promo dialog, types a code and validates it. The tests read outcomes both from visible texts and
 * toasts and from the fake's data, such as the codes redeemed per user, the stored ratings and the
 * sessions.
 */
package br.com.telvazo.apcap.ui.home.fragments.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import backend.BackendData
import backend.AccountData
import backend.BackendRule
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.ui.home.HomeActivity
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.home.NavigationBottom
import br.com.telvazo.apcap.ui.home.fragments.account.rating_dialog.RatingDialog
import br.com.telvazo.apcap.ui.home.fragments.account.success_promo_dialog.SuccessPromoDialog
import br.com.telvazo.apcap.ui.login.LoginActivity
import com.google.firebase.messaging.FirebaseMessaging
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountHomeFragmentTest {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    private val host = AppHost()

    /** Starts the app with a session and taps the account tab. */
    private fun openAccountTab(): HomeActivity {
        server.storeSession()
        val home = host.launch() as HomeActivity
        home.requireViewById<View>(NavigationBottom.ACTION_ACCOUNT.id).performClick()
        host.settle()
        return home
    }

    private fun tap(id: Int) {
        // The id is looked up on whichever activity is in front after the previous step, not
        // always on home.
        host.current.requireViewById<View>(id).performClick()
        host.settle()
    }

    private fun redeem(code: String) {
        tap(R.id.account_menu_promo)
        // The promo dialog is the latest one shown; the code field and the validate button are on
        // it.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.requireViewById<EditText>(R.id.promotional_code_edit_text).setText(code)
        dialog.requireViewById<View>(R.id.dialog_validate_button).performClick()
        host.settle()
    }

    /**
     * Counts the redemption requests received so far; tests compare this count before and after a
     * step instead of expecting an exact total.
     */
    private fun redemptionsSent() = server.backend.received.count { it == "POST /codigoPromocional/resgate" }

    @Test
    fun showsTheUser() {
        openAccountTab()

        val texts = host.visibleTexts()
        assertTrue(texts.contains("Maria da Silva"))
        assertTrue(texts.any { it.contains("529.982.247-25") })
    }

    @Test
    fun promoCodeIsRedeemed() {
        openAccountTab()

        redeem("bemvindo")

        assertTrue(ShadowDialog.getLatestDialog() is SuccessPromoDialog)
        assertTrue(host.visibleTexts().contains("Você ganhou 1 CAD de Zona Azul de boas-vindas!"))
        // The code was typed in lower case and is recorded in upper case.
        assertTrue(server.backend.data.account.redeemed.getValue(BackendData.DEMO_CPF).contains("BEMVINDO"))
    }

    @Test
    fun promoCodeReadFromAQrCodeIsRedeemedOnOpening() {
        // Registers a code the fake accepts, along with the message its success dialog should
        // show.
        server.backend.data.account.promoCodes["QRCAD"] = AccountData.PromoCode("QRCAD", "Você ganhou 2 CADs!")
        server.storeSession()
        val home = host.launch()

        // Opening home with a read code redeems it without the user touching the promo dialog.
        host.open(home.createHomeIntent(readString = "QRCAD"))

        assertTrue(ShadowDialog.getLatestDialog() is SuccessPromoDialog)
        assertTrue(host.visibleTexts().contains("Você ganhou 2 CADs!"))
        assertTrue(server.backend.data.account.redeemed.getValue(BackendData.DEMO_CPF).contains("QRCAD"))
    }

    @Test
    fun refusedPromoCodesKeepTheDialogOpen() {
        openAccountTab()
        // Marks the code as already redeemed for the user, so the backend refuses it.
        val redeemed = server.backend.data.account.redeemed.getOrPut(BackendData.DEMO_CPF) { mutableSetOf() }
        redeemed.add("ZONAAZUL10")
        // A copy, used to prove that neither refused attempt adds a code.
        val before = redeemed.toSet()
        val sent = redemptionsSent()

        redeem("ZONAAZUL10")
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(dialog is SuccessPromoDialog)
        assertTrue(dialog.isShowing)
        assertEquals("Código promocional já resgatado", ShadowToast.getTextOfLatestToast())

        dialog.requireViewById<EditText>(R.id.promotional_code_edit_text).setText("NAOEXISTE")
        dialog.requireViewById<View>(R.id.dialog_validate_button).performClick()
        host.settle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(before, redeemed)
        // Both attempts reached the backend, so the refusals come from its answers.
        assertEquals(sent + 2, redemptionsSent())
    }

    @Test
    fun photoFromTheGalleryBecomesTheProfilePhoto() {
        val home = openAccountTab()
        // Writes a 40 by 30 blue PNG that the gallery result will point to.
        val picture = File(home.cacheDir, "foto.png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        tap(R.id.accountHomeHeaderLl)
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the chooser is the gallery; the camera test below uses item 0.
        chooser.listView.performItemClick(null, 1, 1)
        host.settle()
        // receiveResult finds the pending request by its intent, so this must equal the intent the
        // fragment started for the gallery.
        val gallery = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        host.settle()

        assertTrue(host.visibleTexts().contains(home.getString(R.string.account_image_title)))
        // The photo is sent inline as a base64 data URL, and the same URL is kept in preferences.
        val url = server.backend.data.users.getValue(BackendData.DEMO_CPF)["urlImageProfile"].asString
        assertTrue(url.startsWith("data:image/png;base64,"))
        assertEquals(url, PreferencesHelper.getInstance().prefUserPhoto)
    }

    @Test
    fun photoFromTheCameraIsSentAfterTheScreenRestarts() {
        val home = openAccountTab()
        // Granted up front, so choosing the camera goes straight to the camera.
        shadowOf(home.application).grantPermissions(Manifest.permission.CAMERA)
        // As on a device, the app's external files lie in the external storage (the file provider's root).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        tap(R.id.accountHomeHeaderLl)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        host.settle()
        // The camera intent names its output file by URI; the last segment is the file name the
        // app expects in its pictures directory.
        val camera = shadowOf(home).nextStartedActivityForResult.intent
        val name = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!
        // Writes the picture where the camera would, so the app finds a file when the result
        // comes.
        File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).outputStream()
            .use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Android stops the screen behind the camera and starts it again before the result comes.
        tap(R.id.accountMenuNotificationLl)
        // Finishing the notifications screen brings home back, after it was stopped and started
        // again.
        host.current.finish()
        host.settle()
        // The result reaches home only after that restart, so the photo must still be found and
        // sent.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null)
        host.settle()

        assertTrue(host.visibleTexts().contains(home.getString(R.string.account_image_title)))
        assertTrue(server.backend.data.users.getValue(BackendData.DEMO_CPF)["urlImageProfile"].asString.startsWith("data:image/png"))
    }

    @Test
    fun appIsRated() {
        openAccountTab()
        tap(R.id.account_menu_rate_app)
        // The cast fails the test if the rate item opens any other dialog.
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        // lets the opening animation of the stars end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Three stars and a comment, both of which are expected in the last rating stored.
        dialog.requireViewById<RatingBar>(R.id.rating).rating = 3f
        dialog.requireViewById<EditText>(R.id.rating_comment_edit_text).setText("Poderia ter mais vagas")
        dialog.requireViewById<View>(R.id.dialog_accept_button).performClick()
        host.settle()

        assertFalse(dialog.isShowing)
        assertEquals(host.current.getString(R.string.rating_dialog_success), ShadowToast.getTextOfLatestToast())
        val rating = server.backend.data.account.ratings.last()
        assertEquals(3, rating.stars)
        assertEquals("Poderia ter mais vagas", rating.comment)
    }

    @Test
    fun ratingWithoutStarsIsNotSent() {
        openAccountTab()
        tap(R.id.account_menu_rate_app)
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Counted first, so the check below proves nothing was added.
        val ratings = server.backend.data.account.ratings.size

        dialog.requireViewById<View>(R.id.dialog_accept_button).performClick()
        host.settle()

        // Without stars the dialog stays open and a toast asks for a rating.
        assertTrue(dialog.isShowing)
        assertEquals("Por favor, preencha a sua nota clicando nas estrelas", ShadowToast.getTextOfLatestToast())
        assertEquals(ratings, server.backend.data.account.ratings.size)
    }

    @Test
    fun exitUnsubscribesTopicsAndOpensLogin() {
        openAccountTab()
        // Read before the exit, so the test can check that the backend drops the session under
        // this token.
        val token = PreferencesHelper.getInstance().prefUserAuthorization
        // A topic the exit is expected to remove.
        FirebaseMessaging.getInstance().subscribeToTopic("promocoes")

        tap(R.id.account_menu_exit)
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.dialog_accept_button).performClick()
        host.settle()

        assertEquals(LoginActivity::class.java, host.current.javaClass)
        assertFalse(FirebaseMessaging.getInstance().subscribedTopics.contains("promocoes"))
        assertTrue(server.backend.received.contains("GET /usuario/topicos"))
        // Either a null or an empty authorization counts as cleared.
        assertEquals("", PreferencesHelper.getInstance().prefUserAuthorization ?: "")
        assertFalse(server.backend.data.sessions.containsKey(token))
    }
}
