/*
 * Shows a horizontal-style list of the user's vehicles followed by one trailing "add vehicle"
 * cell, highlighting the row whose position equals mSelectedIndex. Assigning either vehicles or
 * mSelectedIndex triggers a full redraw, so callers only have to set these properties.
 * getItemViewType splits positions into vehicle rows and the final add slot, onCreateViewHolder
 * inflates the matching layout, and onBindRecyclerViewHolder dispatches on holder type. Clicks go
 * out through OnItemClickListener, carrying either the tapped vehicle with its position or an add
 * request.
 */
package br.com.telvazo.apcap.ui.newparking

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.SimpleBaseRecyclerViewAdapter

class NewParkingAdapter(context: Context, private val onItemClickListener: OnItemClickListener) : SimpleBaseRecyclerViewAdapter(context) {

    var TYPE_ADD = 0
    val TYPE_ITEM = 1

    interface OnItemClickListener {
        fun selectedAddCar()
        fun selectedCar(vehicle: VehicleResponse, index: Int)
    }

    // One extra slot at the end for the "add vehicle" item
    override fun getDisplayableItemsCount(): Int {
        // With an empty list the count is 1, so only the add cell is shown.
        return vehicles.size + 1
    }

    var vehicles: List<VehicleResponse> = arrayListOf()
        set(value) {
            field = value
            // Every row is rebound, so the vehicle rows and the add slot's position all follow the
            // new list size.
            notifyDataSetChanged()
        }

    /**
     * -1 matches no position, so no row is highlighted until an index is set; the full redraw also
     * clears the previous row's highlight.
     */
    var mSelectedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemViewType(position: Int): Int {
        // The add cell always sits right after the last vehicle: with 3 vehicles, positions 0 to 2
        // are vehicles and position 3 is the add cell.
        if (position == vehicles.size) return TYPE_ADD
        return TYPE_ITEM
    }

    override fun getItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Always builds a vehicle row; the type-aware choice is made in onCreateViewHolder below.
        return ItemCarViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_car_parking, parent, false))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): android.support.v7.widget.RecyclerView.ViewHolder {
        if (viewType == TYPE_ADD) {
            return ItemAddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_add_car_parking, parent, false))
        }
        return ItemCarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_car_parking, parent, false))
    }

    override fun onBindRecyclerViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is NewParkingAdapter.ItemCarViewHolder) {
            // Indexing is in range because car holders are only created for positions below
            // vehicles.size.
            holder.bind(vehicles[position], position, onItemClickListener)
        }
        if (holder is NewParkingAdapter.ItemAddViewHolder) {
            holder.bind(onItemClickListener)
        }
    }

    inner class ItemCarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(vehicle: VehicleResponse, position: Int, onItemClickListener: OnItemClickListener) {
            if (mSelectedIndex == position) {
                itemView.findViewById<FrameLayout>(R.id.item_car_background).setBackgroundResource(R.drawable.bg_top_rounded_corners_blue);
            } else {
                itemView.findViewById<FrameLayout>(R.id.item_car_background).setBackgroundResource(R.drawable.bg_top_rounded_corners_gray_almost_white);
            }
            when {
                // A null tipo or codigo compares unequal here, so such vehicles fall through to
                // the bus icon, as does any code other than "carro" or "caminhao".
                vehicle.tipo?.codigo.equals("carro") -> {
                    itemView.findViewById<ImageView>(R.id.ic_vehicle).setBackgroundResource(R.drawable.ic_car)
                }
                vehicle.tipo?.codigo.equals("caminhao") -> {
                    itemView.findViewById<ImageView>(R.id.ic_vehicle).setBackgroundResource(R.drawable.ic_truck)
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.ic_vehicle).setBackgroundResource(R.drawable.ic_bus)
                }
            }

            itemView.findViewById<TextView>(R.id.item_car_board).text = vehicle.placa
            // The listener is replaced on every bind, so a recycled row reports the vehicle and
            // position it was last bound to, not the ones from earlier.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.selectedCar(vehicle, position)
                }
            })
        }
    }

    inner class ItemAddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(onItemClickListener: OnItemClickListener) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener.selectedAddCar()
                }
            })
        }
    }
}
