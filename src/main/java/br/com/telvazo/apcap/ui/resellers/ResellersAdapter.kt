/*
 * Supplies the map's marker info windows for resellers. Both callbacks inflate the same
 * item_reseller_info layout, put the marker's title in the top text and its snippet in the bottom
 * text, and return that view.
 */
package br.com.telvazo.apcap.ui.resellers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import br.com.telvazo.apcap.R

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class ResellersAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker?): View {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_reseller_info, null)

        val topTv = rowView.findViewById<TextView>(R.id.itemResellerInfoTopTv)
        // With a null marker the text is set to null, which a TextView shows as empty.
        topTv.text = marker?.title

        val bottomTv = rowView.findViewById<TextView>(R.id.itemResellerInfoBottomTv)
        bottomTv.text = marker?.snippet

        return rowView
    }

    /**
     * Because this returns a view, the map uses it as the whole window, frame included.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val rowView = LayoutInflater.from(context).inflate(R.layout.item_reseller_info, null)

        val topTv = rowView.findViewById<TextView>(R.id.itemResellerInfoTopTv)
        topTv.text = marker?.title

        val bottomTv = rowView.findViewById<TextView>(R.id.itemResellerInfoBottomTv)
        bottomTv.text = marker?.snippet

        return rowView
    }
}
