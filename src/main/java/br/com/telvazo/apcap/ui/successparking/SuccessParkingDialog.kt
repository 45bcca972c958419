/*
 * Shows a confirmation dialog after a parking purchase and can render its content area as a
 * bitmap. The list rows come from the submitted ParkSingleRequest, the optional resumeInfo, and
 * the CPF and name stored in PreferencesHelper. Share only notifies
 * ShareInterfaceDialog.onShareClick. The image is produced later, when a caller invokes
 * onPermissionsAccepted, which draws the content view and returns the result through
 * onBitmapGenerated.
 */
package br.com.telvazo.apcap.ui.successparking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.ui.base.BaseDialog
import br.com.telvazo.apcap.ui.dialoglist.TextAdapter
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import kotlinx.android.synthetic.main.dialog_success_parking.*

class SuccessParkingDialog(
    context: Context,
    private var resumeInfo: ResumeInfoModel?,
    private var parkSingleRequest: ParkSingleRequest,
    private val mInterface: ShareInterfaceDialog
) : BaseDialog(context) {

    interface ShareInterfaceDialog {
        fun onShareClick()
        fun onBitmapGenerated(bitmap: Bitmap?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_success_parking)
        // Runs after setContentView because the synthetic view references used in setupLayout
        // resolve only once the layout is set.
        setupLayout()
        setLayoutToMatchWindowSize()

        /*
         * This is how we force scrollview start at the top
         * */
        scrollView.post { scrollView.scrollTo(0, 0) }
    }

    private fun setupLayout() {
        setupRecyclerView()
        // The header row is shown or hidden according to the Constants.FLAVORS_APCAP flag.
        dialogZepHeaderLl.setVisible(Constants.FLAVORS_APCAP)
        successParkingMessageTv.text = resumeInfo?.parkingMessage
        // The authentication value is inserted into the string resource first, and the whole
        // result is then parsed as HTML, so markup in the resource is rendered.
        successParkingAuthTv.text = context.getString(R.string.success_dialog_auth, resumeInfo?.autenticacaoCET).fromHtml()
        successParkingCompanyTv.text = context.getString(R.string.success_dialog_distributor).fromHtml()

        successDialogOkBtn.setOnClickListener { dismiss() }
        successDialogShareBtn.setOnClickListener {
            mInterface.onShareClick()
        }
    }

    private fun setupRecyclerView() {
        val list: MutableList<ListItemModel> = mutableListOf()

        list.add(ListItemModel("*Placa:", parkSingleRequest.placa))
        list.add(ListItemModel("Titular:", PreferencesHelper.getInstance().prefUserCpf.formatAsCpf()))
        list.add(ListItemModel("Nome:", PreferencesHelper.getInstance().prefUserName))
        // This row prints the raw activated count. The Valor row below multiplies that count by
        // 5.0, so 3 CADs gives 15.0 before BRL formatting.
        list.add(ListItemModel("*CADs:", resumeInfo?.cadsAtivados.toString()))
        // One CAD is charged when the activated count is unknown
        list.add(ListItemModel("Valor:", ((resumeInfo?.cadsAtivados
                ?: 1) * 5.0f).formatCurrencyBRL()))
        list.add(ListItemModel("*Regra:", parkSingleRequest.rule))
        list.add(ListItemModel("*Tempo:", parkSingleRequest.time))
        list.add(ListItemModel("Processamento:", parkSingleRequest.dataHora))
        list.add(ListItemModel("Início Vigência:", resumeInfo?.start))

        // Nested scrolling is off so the outer scrollView handles scrolling and the list moves
        // with the rest of the content.
        successParkingInfoRv.isNestedScrollingEnabled = false
        successParkingInfoRv.setup(TextAdapter(context, list))
    }

    // Generates a Bitmap from the dialog content and hands it to the interface
    fun onPermissionsAccepted() {
        // Uses the content layout's current height and width, so the dialog must already have been
        // laid out.
        mInterface.onBitmapGenerated(getBitmapFromView(
                successDialogContentLl as View,
                successDialogContentLl.height,
                successDialogContentLl.width))
    }

    private fun getBitmapFromView(view: View, height: Int, width: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The canvas is filled white first, so transparent parts of the view come out white in the
        // ARGB_8888 image.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
