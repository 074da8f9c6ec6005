/*
 * Base click listener that logs every click through WiActionLogger at a configurable Android log
 * level before handing it to the subclass's onHandleClick.
 */
package com.tormetra.android.view;

import android.util.Log;
import android.view.View;

import com.tormetra.android.log.WiActionLogger;

public abstract class BaseClickListener implements View.OnClickListener {

    /**
     * Defaults to Log.INFO. Both the int constructor and setLoglevel replace it.
     */
    private int loglevel = Log.INFO;

    public BaseClickListener() {

    }

    public BaseClickListener(int loglevel) {
        this.loglevel = loglevel;
    }

    @Override
    public void onClick(View v) {
        // Logging runs first, so the click is recorded even when the subclass handler later
        // ignores it or throws.
        WiActionLogger.logBtnClick(loglevel, v, "btn_click");
        onHandleClick(v);
    }

    public abstract void onHandleClick(View v);

    public void setLoglevel(int loglevel) {
        this.loglevel = loglevel;
    }
}
