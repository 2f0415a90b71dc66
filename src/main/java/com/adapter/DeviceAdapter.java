package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cast.dlna.dmc.OnDeviceRegistryListener;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cast devices found by the DLNA search, by their friendly names.
 */
public class DeviceAdapter extends BaseAdapter implements OnDeviceRegistryListener {

    private final Activity activity;
    private final List<Device<?, ?, ?>> devices = new ArrayList<>();

    public DeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Device<?, ?, ?> getItem(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(devices.get(position).getDetails().getFriendlyName());
        return convertView;
    }

    @Override
    public void onDeviceAdded(Device<?, ?, ?> device) {
        activity.runOnUiThread(() -> {
            if (!devices.contains(device)) {
                devices.add(device);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDeviceRemoved(Device<?, ?, ?> device) {
        activity.runOnUiThread(() -> {
            if (devices.remove(device)) notifyDataSetChanged();
        });
    }
}
