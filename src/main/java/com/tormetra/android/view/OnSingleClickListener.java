/*
 * Debounces view clicks on top of BaseClickListener. That class logs every click and then calls
 * onHandleClick, which here measures the wall-clock time since the previous click and forwards the
 * click to onSingleClick only when more than minClickIntervalMillis has passed.
 */
package com.tormetra.android.view;

import android.view.View;

import com.tormetra.android.log.WiLog;

/**
 * Das {@link View.OnClickListener} reagiert nur auf den
 * ersten click. Ein weiterer click innerhalb der
 * voreingestellten {@link #getMinClickIntervalMillis} wird ignoriert.
 */
public abstract class OnSingleClickListener extends BaseClickListener {
    private static final String LOGTAG = OnSingleClickListener.class.getName();

    public static final long DEFAULT_MIN_CLICK_INTERVAL = 1000;

    private long minClickIntervalMillis = DEFAULT_MIN_CLICK_INTERVAL;

    /**
     * Starts at 0, so the first click's elapsed time is the full current epoch time and always
     * passes the check.
     */
    private long lastClickTime;

    public OnSingleClickListener() {
    }

    public OnSingleClickListener(long minClickIntervalMillis) {
        this.minClickIntervalMillis = minClickIntervalMillis;
    }

    @Override
    public void onHandleClick(View v) {

        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Updated before the check, so ignored clicks also restart the interval. With the 1000 ms
        // default, clicks at 0, 800 and 1600 ms deliver only the first, because each gap of 800 ms
        // is measured from the previous ignored click.
        lastClickTime = currentClickTime;

        // A gap of exactly minClickIntervalMillis is still ignored. If the system clock is set
        // back, the elapsed time is negative and the click is dropped as well.
        if (elapsedTime <= minClickIntervalMillis) {
            WiLog.d(LOGTAG,"elapsedTime (" + elapsedTime + ") <= minClickIntervalMillis (" + minClickIntervalMillis + ")");
            return;
        }

        onSingleClick(v);
    }

    public abstract void onSingleClick(View view);

    public long getMinClickIntervalMillis() {
        return minClickIntervalMillis;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }
}
