/*
 * Shows rows of an icon beside a label, taking both from two arrays by row position; each getView
 * call inflates a new row.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.android.core.R;

public class IconRowAdapter extends ArrayAdapterBase<String> {

    private Context context;
    private Integer[] iconResourceIds;
    private String[] labels;

    /**
     * values and iconResourceIds are parallel arrays: the icon at index i goes with the label at
     * index i, so iconResourceIds needs at least as many entries as values.
     */
    public IconRowAdapter(Context context, String[] values, Integer[] iconResourceIds) {
        super(context, R.layout.adapter_icon_row, values);
        this.context = context;
        this.iconResourceIds = iconResourceIds;
        this.labels = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.adapter_icon_row, parent, false);
        ImageView iconView = (ImageView) rowView.findViewById(R.id.icon);
        TextView labelView = (TextView) rowView.findViewById(R.id.label);
        iconView.setImageResource(iconResourceIds[position]);
        labelView.setText(labels[position]);
        return rowView;
    }

    static class ViewHolder {
        protected ImageView icon;
        protected TextView label;
    }
}
