/*
 * Shows a RecyclerView of vehicles, plus a header row with an alert action and an empty-state row,
 * by overriding the view holder factories and item count of SimpleBaseRecyclerViewAdapter. Each
 * vehicle row shows its number, picture, plate and model. While the vehicle is parking, the row
 * also shows a countdown that ItemViewHolder refreshes every second on a Handler. That callback is
 * cancelled on rebind, on detach and before a click is forwarded, and it is posted again when the
 * row reattaches. Every user action leaves through OnItemClickListener, and replacing or removing
 * vehicles redraws the whole list.
 */
package br.com.telvazo.apcap.ui.home.fragments.bluezone

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.toStringFormatted

import com.bumptech.glide.Glide

import java.util.ArrayList
import java.util.Date

class HomeZonaAzulAdapter(context: Context, private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {

    /**
     * The setter reassigns the list and redraws every row; changing the list in place without
     * reassigning it triggers no redraw.
     */
    var vehicles: ArrayList<VehicleResponse> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun removeVehicle(position: Int) {
        // vehicles[position] throws for an out-of-range position, and remove(element) then deletes
        // the first element equal to the one found.
        vehicles.remove(vehicles[position])
        // A full redraw rebinds every row, so rows after the removed one get their new one-based
        // numbers and their newly captured positions.
        notifyDataSetChanged()
    }

    override fun getDisplayableItemsCount() = vehicles.size

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ItemViewHolder) {
            // The position both indexes vehicles and becomes the row's displayed number and its
            // long-press position.
            holder.bind(vehicles[position], position, onItemClickListener)
        } else if (holder is EmptyViewHolder) {
            holder.bind(onItemClickListener)
        } else if (holder is HeaderViewHolder) {
            holder.bind(onItemClickListener)
        }
    }

    override fun getHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // parent!! throws NullPointerException if the framework passes a null parent.
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_home_zona_azul_alarm, parent, false)
        return HeaderViewHolder(view)
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_home_zona_azul, parent, false)
        return ItemViewHolder(view)
    }

    override fun getEmptyViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.item_empty_zona_azul, parent, false)
        return EmptyViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The no-argument Handler uses the looper of the thread that creates the holder, so
         * updates run on that thread.
         */
        val itemHandler = Handler()
        /**
         * Holds the countdown task of the bound vehicle, or null when the vehicle is not parking.
         */
        var runnable: Runnable? = null

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // A detach clears all callbacks, so reattaching restarts the countdown;
                    // removing it first keeps it from being queued twice.
                    if (runnable != null) {
                        itemHandler.removeCallbacks(runnable)
                        itemHandler.post(runnable)
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Stops the countdown while the row is off screen.
                    itemHandler.removeCallbacksAndMessages(null)
                }
            })
        }

        fun bind(vehicle: VehicleResponse, position: Int,  onItemClickListener: OnItemClickListener) {
            val context = itemView.context
            // Holders are recycled, so the previous vehicle's loop must be stopped or two loops
            // would write to the same TextView.
            if (runnable != null) {
                itemHandler.removeCallbacks(runnable)
                runnable = null
            }

            if (vehicle.isRoadSpaceRationing()) {
                itemView.findViewById<TextView>(R.id.roadSpaceRationingTextView).visibility = VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.roadSpaceRationingTextView).visibility = GONE
            }

            // Numbers rows from one, e.g. position 0 shows "1".
            itemView.findViewById<TextView>(R.id.carNumberTextView).text = String.format("%d", position.plus(1))

            vehicle.carPicture(context)?.let {
                Glide.with(itemView.context).load(it).into(itemView.findViewById<ImageView>(R.id.vehicleImageView))
            }
            itemView.findViewById<TextView>(R.id.plateLicenceTextView).text = vehicle.carPlate()
            itemView.findViewById<TextView>(R.id.vehicleTextView).text = vehicle.vehicle()

            val model = vehicle.modelo
            // The model value and its title are shown or hidden together.
            if (model != null) {
                itemView.findViewById<TextView>(R.id.vehicleModelTextView).text = model
                itemView.findViewById<TextView>(R.id.vehicleModelTextView).setVisible(true)
                itemView.findViewById<TextView>(R.id.vehicleModelTitleTv).setVisible(true)
            } else {
                itemView.findViewById<TextView>(R.id.vehicleModelTextView).setVisible(false)
                itemView.findViewById<TextView>(R.id.vehicleModelTitleTv).setVisible(false)
            }

            if (vehicle.isParking()) {
                itemView.findViewById<LinearLayout>(R.id.optionsLinearLayout).visibility = VISIBLE
                itemView.findViewById<LinearLayout>(R.id.timeLeftLinearLayout).visibility = VISIBLE
                itemView.findViewById<TextView>(R.id.addTimeTextView).text = "ESTENDER TEMPO"

                // Refreshes the remaining time every second
                runnable = object : Runnable {
                    override fun run() {
                        updateTimeLeft(vehicle, itemView.findViewById<TextView>(R.id.timeLeftTextView))
                        // Reposting itself keeps the loop going until removeCallbacks or
                        // removeCallbacksAndMessages cancels it.
                        itemHandler.postDelayed(runnable, 1000)
                    }
                }
                // The first update runs right away instead of after a one-second delay.
                itemHandler.post(runnable)
            } else {
                itemView.findViewById<TextView>(R.id.addTimeTextView).text = "ESTACIONAR AGORA"
                itemView.findViewById<LinearLayout>(R.id.optionsLinearLayout).visibility = GONE
                itemView.findViewById<LinearLayout>(R.id.timeLeftLinearLayout).visibility = GONE
            }

            itemView.findViewById<LinearLayout>(R.id.parkingLocalLinearLayout).setOnClickListener {
                // Stops the countdown before handing off; it resumes only on rebind or reattach.
                itemHandler.removeCallbacksAndMessages(null)
                onItemClickListener.onParkingLocalClicked(vehicle.getCarLat(), vehicle.getCarLon())
            }

            itemView.findViewById<TextView>(R.id.addTimeTextView).setOnClickListener {
                itemHandler.removeCallbacksAndMessages(null)
                onItemClickListener.onAddTimeClicked(vehicle.id())
            }

            // The position is the one captured at bind time, which stays current because
            // removeVehicle rebinds all rows.
            itemView.setOnLongClickListener { onItemClickListener.removeCar(vehicle.id(), vehicle.carPlate(), position); return@setOnLongClickListener true }
        }

        fun updateTimeLeft(vehicle: VehicleResponse, textView: TextView) {
            // Shifts device time by the stored backend offset, so the comparisons use server time.
            val currentDate = Date().time + PreferencesHelper.getInstance().getTimeDifferenceFromBackend()
            val parkingDate: Date = vehicle.parkingTime()

            // A parking start still in the future shows the start time instead of a countdown.
            if (parkingDate.time > currentDate) {
                itemView.findViewById<TextView>(R.id.timeLeftLabelTv).text = "Início:"

                var timeDiff = parkingDate.time
                // Removing the offset converts server time back to device time, e.g. with a 5000
                // ms offset a start of 10:00:05 shows as 10:00:00.
                timeDiff -= PreferencesHelper.getInstance().getTimeDifferenceFromBackend()

                val date = Date(timeDiff)
                textView.text = date.toStringFormatted("HH:mm:ss")
            } else {
                itemView.findViewById<TextView>(R.id.timeLeftLabelTv).text = "Tempo Restante:"
                val endDate: Date = vehicle.timeLeft()
                // Whole seconds left; integer division drops any partial second.
                var diff = (endDate.time - currentDate) / 1000

                if (diff > 0) {
                    // E.g. 3725 s gives 1 hour, then 125 s gives 2 minutes, then 5 seconds, shown
                    // as "01:02:05"; hours are not capped at 24.
                    val hours = diff / 3600
                    diff %= 3600
                    val minutes = diff / 60
                    diff %= 60
                    val seconds = diff
                    textView.text = String.format("%02d:%02d:%02d", hours.toInt(), minutes.toInt(), seconds.toInt())
                } else {
                    // At or past the end time the display stays at zero instead of going negative.
                    textView.text = String.format("00:00:00")
                }
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(onItemClickListener: OnItemClickListener) {
            itemView.findViewById<LinearLayout>(R.id.alertLinearLayout).setOnClickListener { onItemClickListener.onAlertClicked() }
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(onItemClickListener: OnItemClickListener) {
            // The whole empty-state row is the tap target for adding a vehicle.
            itemView.setOnClickListener { onItemClickListener.onNewVehicleClicked() }
        }
    }

    /**
     * Each method is called from a row's click, except removeCar, which is called from a long
     * press on a vehicle row.
     */
    interface OnItemClickListener {
        fun onAddTimeClicked(vehicleId: Int)
        fun onParkingLocalClicked(lat: Double, lon: Double)
        fun onAlertClicked()
        fun onNewVehicleClicked()
        fun removeCar(vehicleId: Int, vehicleLicensePlate: String, position: Int)
    }
}
