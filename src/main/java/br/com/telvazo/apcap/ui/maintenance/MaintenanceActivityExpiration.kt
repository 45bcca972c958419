/*
 * Displays a message and a button built from a MaintenanceResponse carried in the launching
 * intent, and opens the response's URL when the button is pressed. The activity is a passive view:
 * the presenter pushes the label and text into it on creation and is detached in onDestroy.
 */
package br.com.telvazo.apcap.ui.maintenance

import android.os.Bundle
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.MaintenanceResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.widget.ProgressButton
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl

class MaintenanceActivityExpiration: ExpirationBaseActivity(), MaintenanceContract.View {

    private val presenter: MaintenanceContract.Presenter by lazy {
        // The extra must be present and a MaintenanceResponse, or this cast throws on first use,
        // which is in onCreate.
        intent.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_MAINTENANCE").let {
            MaintenancePresenter(it as MaintenanceResponse).apply {
                attachView(this@MaintenanceActivityExpiration)
            }
        }
    }

    override fun setPresenter() { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_maintenance)

        setListeners()

        // Runs after setContentView because the presenter's callbacks look views up by id.
        presenter.onCreateActivity() //Executando os passos do ciclo de vida
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the view reference stops the presenter from calling into a destroyed activity.
        presenter.detachView()
    }

    private fun setListeners() {
        findViewById<ProgressButton>(R.id.maintenanceBtn).setOnClickListener {
            presenter.onClickBtn()
        }
    }

    //############################ MVP View ######################################
    override fun displayText(text: String?) {
        findViewById<TextView>(R.id.maintenanceTv).text = text
    }
    override fun displayButton(text: String?) {
        // A null label falls back to the confirm string.
        findViewById<ProgressButton>(R.id.maintenanceBtn).setText(text ?: getString(R.string.confirm))
    }
    override fun openUrl(url: String?) {
        startActivityWithUrl(url)
    }
}
