/*
 * Base AdapterView item listener that logs each item click, including its position, at a fixed log
 * level through WiActionLogger and then delegates to onHandleItemClick with the unchanged
 * arguments.
 */
package com.tormetra.android.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tormetra.android.log.WiActionLogger;

public abstract class BaseListItemClickListener implements AdapterView.OnItemClickListener  {

    /**
     * Defaults to Log.INFO and can only be changed through the constructor, since there is no
     * setter.
     */
    private int loglevel = Log.INFO;

    public BaseListItemClickListener() {

    }

    public BaseListItemClickListener(int loglevel) {
        this.loglevel = loglevel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WiActionLogger.logListItemClick(loglevel, view, "list_item_click", position);
        onHandleItemClick(parent, view, position, id);
    }

    public abstract void onHandleItemClick(AdapterView<?> parent, View v, int position, long id);
}
