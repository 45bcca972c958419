/*
 * Displays one certificate: its number and a five-column grid of dozens, with a switch between a
 * first and a second chance when the certificate has two. Setting certificate refreshes the switch
 * visibility and then redraws. Tapping either chance view flips the selected flag on every chance
 * and redraws. updateCertificate picks the header styling from whether the first chance is
 * selected, then shows the number of the first selected chance and refreshes the grid. The grid's
 * adapter reads that same chance's dozens on each bind and highlights dozens found in
 * selectedDozens.
 */
package br.com.telvazo.apcap.ui.widget

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.dpToPx
import br.com.telvazo.apcap.utils.extensions.getCertificateTerm
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup

class CertificateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    var certificate: CertificateModel? = null
        set(value) {
            // Order matters here. displaySecondChance first sets both second-chance views by
            // chance count. updateCertificate then sets the second-chance view's visibility again
            // through setupAsFirstChance or setupAsSecondChance.
            field = value
            displaySecondChance()
            updateCertificate()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_certificate, this, true)

        findViewById<RecyclerView>(R.id.certificateDozensRv).setup(
            CertificateDozenAdapter(context),
            GridLayoutManager(context, 5),
            SpacesItemDecoration(8F.dpToPx(), 8F.dpToPx())
        )

        setListeners()

        findViewById<TextView>(R.id.certificateNumberTitleTv).text = context.getString(R.string.certificate_number, context.getCertificateTerm())
    }

    private fun setListeners() {
        findViewById<View>(R.id.certificateFirstChanceView).setOnClickListener {
            // Flipping every flag swaps the selection when exactly one of two chances is selected.
            // For example, [first selected, second not] becomes [first not, second selected], so
            // the header switches to second-chance styling and the number and dozens come from the
            // second chance.
            certificate?.chances?.forEach { it.selected = !it.selected }
            updateCertificate()
        }

        findViewById<View>(R.id.certificateSecondChanceView).setOnClickListener {
            // This does the same flip as the first view, so tapping either view toggles between
            // the two chances.
            certificate?.chances?.forEach { it.selected = !it.selected }
            updateCertificate()
        }
    }

    private fun setupAsFirstChance() {
        findViewById<TextView>(R.id.certificateFirstChanceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_white, null)
        )

        findViewById<TextView>(R.id.certificateSecondChanceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_gray_almost_white, null)
        )

        findViewById<View>(R.id.certificateFirstChanceView).setVisible(false)
        // The elvis operator binds tighter than the comparison, so this reads as (size ?: 0) > 1.
        // A null certificate or a single chance hides the switch.
        findViewById<View>(R.id.certificateSecondChanceView).setVisible(certificate?.chances?.size ?: 0 > 1)
    }

    private fun setupAsSecondChance() {
        findViewById<TextView>(R.id.certificateFirstChanceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_gray_almost_white, null)
        )

        findViewById<TextView>(R.id.certificateSecondChanceTv).setTextColor(
            ResourcesCompat.getColor(resources, R.color.color_white, null)
        )

        findViewById<View>(R.id.certificateFirstChanceView).setVisible(true)
        findViewById<View>(R.id.certificateSecondChanceView).setVisible(false)
    }

    private fun updateCertificate() {
        // Anything other than a selected first chance falls to second-chance styling. That
        // includes a null certificate, an empty chances list or no selection at all.
        if (certificate?.chances?.firstOrNull()?.selected == true) {
            setupAsFirstChance()
        } else {
            setupAsSecondChance()
        }

        // When no chance is selected, the number and the grid are left as they were.
        certificate?.chances?.firstOrNull { it.selected }?.let {
            findViewById<TextView>(R.id.certificateNumberTv).text = it.number
            findViewById<RecyclerView>(R.id.certificateDozensRv).adapter.notifyDataSetChanged()
        }
    }

    private fun displaySecondChance() {
        findViewById<View>(R.id.certificateSecondChanceView).setVisible(certificate?.chances?.size == 2)
        findViewById<TextView>(R.id.certificateSecondChanceTv).setVisible(certificate?.chances?.size == 2)
    }

    private inner class CertificateDozenAdapter(context: Context) : SimpleBaseRecyclerViewAdapter(context) {
        /**
         * This is recomputed on every access, so notifyDataSetChanged is enough to show another
         * chance's dozens. With no selected chance it is an empty list, which gives an empty grid.
         */
        val items: List<String>?
            get() = certificate?.chances?.firstOrNull { it.selected }?.dozens ?: emptyList()

        override fun getDisplayableItemsCount(): Int {
            return items?.size ?: 20
        }

        override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as? ItemViewHolder)?.bind(items?.getOrNull(position))
        }

        override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_certificate_dozen, parent, false)
            return ItemViewHolder(view)
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: String?) {
                // Dozens are matched by string value against the certificate's selectedDozens. A
                // null certificate or a null list counts as not selected.
                val selected = certificate?.selectedDozens?.contains(item) == true

                itemView.findViewById<TextView>(R.id.itemCertificateDozenTv).apply {
                    text = item

                    setTextColor(
                        ResourcesCompat.getColor(
                            itemView.resources,
                            if (selected) R.color.color_white else R.color.color_black,
                            null
                        )
                    )

                    background = ResourcesCompat.getDrawable(
                        itemView.resources,
                        if (selected) {
                            R.drawable.bg_full_rounded_corners_accent
                        } else {
                            R.drawable.bg_full_rounded_corners_gray_almost_white
                        },
                        null
                    )
                }
            }
        }
    }
}
