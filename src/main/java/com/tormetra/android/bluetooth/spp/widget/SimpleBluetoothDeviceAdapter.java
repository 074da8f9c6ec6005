/*
 * Shows a list of SimpleBluetoothDevice entries as rows with a name line and an address line. Each
 * row layout is inflated once, and recycled rows are reused through a ViewHolder stored in the
 * row's tag.
 */
package com.tormetra.android.bluetooth.spp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormetra.android.bluetooth.spp.pojo.SimpleBluetoothDevice;
import com.tormetra.android.core.R;

import java.util.List;

public class SimpleBluetoothDeviceAdapter extends ArrayAdapter<SimpleBluetoothDevice> {
    /**
     * The same layout is passed to ArrayAdapter and inflated in getView.
     */
    private static int LAYOUT_RESOURCE = R.layout.adapter_simple_bluetooth_device;

    private Context context;
    private List<SimpleBluetoothDevice> values;

    public SimpleBluetoothDeviceAdapter(Context context, List<SimpleBluetoothDevice> values) {
        super(context, LAYOUT_RESOURCE, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A new row is inflated only when the list offers no recycled view; its two text views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(LAYOUT_RESOURCE, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
            viewHolder.textViewAddress = (TextView) view.findViewById(R.id.address);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        // Works for both branches, because every row built here carries a ViewHolder tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        SimpleBluetoothDevice device = values.get(position);
        String name = device.getName();
        String address = device.getAddress();
        // A null name or address becomes empty text, so a recycled row never keeps the previous
        // device's values.
        if(name == null) {
            name = "";
        }
        if(address == null) {
            address = "";
        }

        holder.textViewName.setText(name);
        holder.textViewAddress.setText(address);

        return view;
    }

    static class ViewHolder {
        protected TextView textViewName;
        protected TextView textViewAddress;
    }
}
