/*
 * Lists Bluetooth devices by name, each row with a connect button that passes that row's device to
 * the onItemClick lambda. Rows read straight from the given list. While onItemClick is null,
 * button taps do nothing.
 */
package com.elsadex.instaxminiplay.ui.editscreen.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiplay.databinding.DeviceUnitCellBinding

class BluetoothListAdapter(private val device: List<BluetoothDevice>, val context: Context) :
    RecyclerView.Adapter<BluetoothListAdapter.ViewHolder>() {

    /**
     * Holds only the binding from the latest onCreateViewHolder call; each ViewHolder keeps its
     * own view references.
     */
    private lateinit var binding: DeviceUnitCellBinding
    var onItemClick: ((BluetoothDevice) -> Unit)? = null

    inner class ViewHolder(binding: DeviceUnitCellBinding) : RecyclerView.ViewHolder(binding.root) {
        val textview: TextView = binding.txtTitle
        val button: Button = binding.btnConnect

        init {

            button.setOnClickListener {
                // adapterPosition is read when the button is tapped, so it follows the row's
                // current position rather than the one it was created at.
                onItemClick?.invoke(device[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return device.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // BluetoothDevice.name can be null for unnamed devices, in which case the TextView shows
        // empty text.
        viewHolder.textview.text = device[position].name

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding =
            DeviceUnitCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding)
    }
}
