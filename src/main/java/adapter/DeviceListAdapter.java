package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordadex.symphonylight.app.MyApplication;
import com.tordadex.symphonylight.room.AppDatabase;
import com.tordadex.symphonylight.ui.activity.MainActivity;

import java.util.ArrayList;

import device.BleController;
import device.Device;
import enums.EventCode;

/**
 * Shows the found controllers (MainActivity.bleDevices) or the bound ones (table ble). Tapping a
 * found controller takes it out of the found ones, connects it, binds it and posts BOUND with its
 * index in the found list.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    public final ArrayList list;
    public final MainActivity activity;

    public DeviceListAdapter(ArrayList list, MainActivity activity) {
        this.list = list;
        this.activity = activity;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            address = itemView.findViewById(android.R.id.text2);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Device device = (Device) list.get(position);
        holder.name.setText(device.name);
        holder.address.setText(device.address);
        if (list == activity.bleDevices) {
            holder.itemView.setOnClickListener(v -> {
                // A row tapped again before the list is redrawn has no position any more
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    bind(holder.getAdapterPosition());
                }
            });
        }
    }

    public void bind(int position) {
        Device device = (Device) list.get(position);
        MyApplication.instance.devices.remove(device);
        MyApplication.instance.bleController.connect(device);
        AppDatabase.getInstance(activity).deviceDao().insert(device);
        BleController.post(EventCode.BOUND, new byte[]{(byte) position});
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
