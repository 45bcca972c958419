package br.com.telvazo.apcap.ui.splash

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.remote.models.response.ProductConfigResponse
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.dialogproductselection.DialogProductSelection
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.ui.maintenance.createMaintenanceIntent
import br.com.telvazo.apcap.ui.tutorial.createTutorialIntent
import br.com.telvazo.apcap.utils.NotificationIntent
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.toStringFormatted
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.doAsync
import java.util.Date

/**
 * Splash screen that waits for three step completions (the GIF step and two from the config
 * request) before routing to the next screen.
 */
class SplashActivity : BaseActivity() {


    private val mDisposable = CompositeDisposable()
    /**
     * Count of completed startup steps. finishScreen runs only when it reaches exactly 3, so later
     * calls past 3 never route a second time.
     */
    private var finished = 0
    var dialog: BaseDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        setGif()

        getConfigs()
    }

    override fun onDestroy() {
        mDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Loads the splash GIF on flavors that use one. The step only counts as done
     * once the GIF has finished playing (or failed to load).
     * Flavors without a GIF count this step as done right away.
     */
    private fun setGif() {
        if (Constants.FLAVORS_APCAP) {
            Log.d("SPLASH GIF", "Flavor does not use gif as splash")
            // Counts as the GIF step straight away, because nothing will play.
            tryToDispose()
        } else {
            Glide.with(this)
                    .asGif()
                    .load(
                            "https://assets.example/images/splash.png"
                    )
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                isFirstResource: Boolean
                        ): Boolean {
                            Log.d("SPLASH GIF", "Failed")
                            tryToDispose()
                            // Returning false lets Glide continue its own failure handling on the
                            // target.
                            return false
                        }

                        override fun onResourceReady(
                                resource: GifDrawable?,
                                model: Any?,
                                target: Target<GifDrawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                        ): Boolean {
                            // A single loop is what lets isRunning turn false. With looping, the
                            // wait below would never end.
                            resource?.setLoopCount(1)
                            resource?.startFromFirstFrame()

                            // Waits in background until the GIF stops playing
                            doAsync {
                                while (resource != null && resource.isRunning);
                                Log.d("SPLASH GIF", "Running - ${resource?.isRunning}")
                                runOnUiThread { tryToDispose() }
                            }

                            // Returning false lets Glide still put the GIF into the ImageView.
                            return false
                        }
                    })
                    .apply(
                            RequestOptions()
                                    .placeholder(R.drawable.bg_tutorial)
                    )
                    .into(findViewById<ImageView>(R.id.splashIv))
        }
    }

    /**
     * Gets the general app config and configures the app based on it
     */
    private fun getConfigs() {
        //Gets config for current app
        mDisposable.add(
                singleSubscribe(
                        HomeRepository.getGeneralAppConfig(),
                        { generalAppConfig ->
                            val appConfig = generalAppConfig.appConfig
                            // without app config there are no product options to process
                            if (appConfig == null) {
                                // Without appConfig the flavor's product config is still stored.
                                // The return skips the final tryToDispose, so this path also adds
                                // two steps: one inside setCurrentProductConfig and one here.
                                setCurrentProductConfig(generalAppConfig.produtos)
                                tryToDispose()
                                return@singleSubscribe
                            }


                            //Keeps app globals
                            PreferencesHelper.getInstance().putAppConfig(appConfig)
                            // The product list is kept in memory as list responses as well as
                            // being stored below.
                            SessionVariables.products =
                                    generalAppConfig.produtos.map { it.toListResponse() }
                            //Keeps app product config
                            AppProductPersistence.multiproductSetup =
                                    appConfig.multiProduto

                            //Stores all product configs
                            PreferencesHelper
                                    .getInstance()
                                    .putProductConfigsList(generalAppConfig.produtos)

                            //if flavor have multiproduto setup, show dialog
                            if (appConfig.multiProduto?.ativo == true) {
                                //If user has not entered site yet, we dont have the selected
                                //product, so we need to ask whch it is.
                                if (AppProductPersistence.APP_NAME.isNullOrBlank()) {
                                    //Sets alert builder
                                    if (dialog == null) {
                                        // Created only once, so a repeated config result reuses
                                        // the same dialog instead of stacking new ones.
                                        dialog =
                                                DialogProductSelection(
                                                        this,
                                                        {
                                                            // Picking a product is what completes this step. The
                                                            // splash stays open until the user chooses.
                                                            setCurrentProductConfig(
                                                                    generalAppConfig.produtos
                                                            )
                                                        }
                                                )
                                        // Tapping outside must not dismiss the dialog, or the
                                        // product step would never complete.
                                        dialog?.setCanceledOnTouchOutside(false)
                                    }

                                    //Shows if not showing
                                    if (dialog != null && !dialog!!.isShowing)
                                        dialog?.show()

                                } else {
                                    // User already has a selected product, so its setup is restored
                                    if (AppProductPersistence.APP_PRODUCT == appConfig
                                                    .multiProduto
                                                    ?.produto01
                                                    ?.codigo
                                    ) {
                                        // APP_PRODUCT is matched against the product codes in the
                                        // two multiproduto slots. The matching slot's extract flag
                                        // and name are restored.
                                        AppProductPersistence.PRE_PAID_CARD_EXTRACT =
                                                appConfig
                                                        .multiProduto
                                                        ?.produto01
                                                        ?.extratoCartaoPrePago
                                        AppProductPersistence.APP_NAME =
                                                appConfig
                                                        .multiProduto
                                                        ?.produto01
                                                        ?.nome
                                    } else if (AppProductPersistence.APP_PRODUCT == appConfig
                                                    .multiProduto
                                                    ?.produto02
                                                    ?.codigo
                                    ) {
                                        AppProductPersistence.PRE_PAID_CARD_EXTRACT =
                                                appConfig
                                                        .multiProduto
                                                        ?.produto02
                                                        ?.extratoCartaoPrePago
                                        AppProductPersistence.APP_NAME =
                                                appConfig
                                                        .multiProduto
                                                        ?.produto02
                                                        ?.nome

                                        //正しいプロダクト選択をみつけました
                                    }
                                    // The flavor's product config is applied whichever slot
                                    // matched, including when neither matched.
                                    setCurrentProductConfig(
                                            generalAppConfig.produtos
                                    )
                                }
                            } else {
                                // as multiproduto is not enabled, we use the flavor's product
                                setCurrentProductConfig(generalAppConfig.produtos)
                            }
                            // Second step from the config request. The first comes from
                            // setCurrentProductConfig.
                            tryToDispose()
                        },
                        {
                            // A failed config request counts as a single step.
                            tryToDispose()
                        }
                )
        )
    }

    /**
     * Sets product configuration to current app
     * @param productConfigList List with all products settings
     */
    private fun setCurrentProductConfig(productConfigList: List<ProductConfigResponse>) {
        //Flavor has only one product. We find which one has
        val productConfig =
                productConfigList.find { it.codigo == Constants.flavorProduct }

        //Puts it on local store
        PreferencesHelper
                .getInstance()
                .putProductConfigs(productConfig)

        //Keeps App library logo
        AppProductPersistence.APP_PRODUCT_LOGO = productConfig?.config?.logoApp

        // Each call counts one step, so every extra call brings the splash closer to finishing.
        tryToDispose()
    }

    /**
     * As we are making asynchronous calls, we should take care on when the app can be started.
     * As app have splash, only when all funcitons completes his job, the app will try to start
     * and finish screen.
     */
    private fun tryToDispose() {
        // Logs the count before this step is added.
        Log.d("SPLASH_FINISHED", "Count: $finished/3")
        finished++
        if (finished == 3) {
            // Cancels any config subscription still pending before leaving the screen.
            mDisposable.dispose()
            finishScreen()
        }
    }

    /**
     * Defines which is the next activity to be opened.
     * It depends on if the user is first Access (First run of app ever),
     * if he is logged on, if the app instance have a notification to be shown,
     * if system is on maintenance or if it has open blue zone extra
     */
    private fun finishScreen() {

        // Maintenance takes precedence over every other route. This reads the stored config, which
        // this run only replaces when appConfig was present.
        if (PreferencesHelper.getInstance().appConfig?.manutencao?.ativo == true) {
            startActivity(
                    createMaintenanceIntent(
                            PreferencesHelper.getInstance().appConfig?.manutencao!!
                    )
            )
        } else if (PreferencesHelper.getInstance().isFirstAccess) {

            // Cleared before the tutorial starts so the next launch skips it.
            PreferencesHelper.getInstance().setIsFirstAccess(false)
            startActivity(createTutorialIntent())

        } else {
            val prefUserAuthorization = PreferencesHelper.getInstance().prefUserAuthorization

            // A notification payload is routed before the login check, so it is handled even
            // without a stored authorization.
            if (intent.hasExtra("titulo")) {
                NotificationIntent.create(this, getNotificationFromExtras()).send()
            } else if (prefUserAuthorization == null || prefUserAuthorization == "") {
                startActivity(createLoginIntent())
            } else {
                // The blue zone extra is passed on to home and defaults to false when absent.
                startActivity(
                        createHomeIntent(
                                openZonaAzul = intent.getBooleanExtra(
                                        "br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL",
                                        false
                                )
                        )
                )
            }
        }
        // Removes the splash so going back does not return to it.
        finish()
    }

    private fun getNotificationFromExtras(): NotificationModel {
        // Each missing extra becomes null, except dataHora, which falls back to the current time
        // as day/month/year hours:minutes.
        val notification = NotificationModel(
                title = if (intent.hasExtra("titulo")) intent.getStringExtra("titulo") else null,
                subtitle = if (intent.hasExtra("mensagem")) intent.getStringExtra(
                        "mensagem"
                ) else null,
                dataHora = if (intent.hasExtra("dataHora")) intent.getStringExtra(
                        "dataHora"
                ) else Date().toStringFormatted("dd/MM/yyyy HH:mm"),
                imageUrl = if (intent.hasExtra("urlImagem")) intent.getStringExtra(
                        "urlImagem"
                ) else null,
                imageLink = if (intent.hasExtra(
                                "imageRedirectLink"
                        )
                ) intent.getStringExtra(
                        "imageRedirectLink"
                ) else null,
                link = if (intent.hasExtra("deepLink")) intent.getStringExtra(
                        "deepLink"
                ) else null,
                product = if (intent.hasExtra("codigoProduto")) intent.getStringExtra(
                        "codigoProduto"
                ) else null,
                buttonText = if (intent.hasExtra("tituloBotao")) intent.getStringExtra(
                        "tituloBotao"
                ) else null,
                buttonLink = if (intent.hasExtra(
                                "btnRedirectLink"
                        )
                ) intent.getStringExtra(
                        "btnRedirectLink"
                ) else null
        )

        return notification
    }

    override fun onServerIsDownTopBtnClick() {
        // Recreating builds a new instance, so the counter restarts at zero and both the GIF and
        // the config steps run again.
        recreate()
    }

    private fun putDebugAuth() {
    }

}
