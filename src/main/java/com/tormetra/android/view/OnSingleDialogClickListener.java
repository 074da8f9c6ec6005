package com.tormetra.android.view;

import android.content.DialogInterface;
import android.util.Log;

import com.tormetra.android.log.WiActionLogger;
import com.tormetra.android.log.WiLog;

/**
 * Das {@link DialogInterface.OnClickListener} reagiert nur auf den
 * ersten click. Ein weiterer click innerhalb der
 * voreingestellten {@link #getMinClickIntervalMillis()} wird ignoriert.
 */
public abstract class OnSingleDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Log entries appear under OnSingleClickListener's class name.
     */
    private static final String LOGTAG = OnSingleClickListener.class.getName();

    public static final long DEFAULT_MIN_CLICK_INTERVAL = 1000;

    private long minClickIntervalMillis = DEFAULT_MIN_CLICK_INTERVAL;

    private long lastClickTime;

    public OnSingleDialogClickListener() {
    }

    public OnSingleDialogClickListener(long minClickIntervalMillis) {
        this.minClickIntervalMillis = minClickIntervalMillis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every press is logged at INFO, including presses that are then ignored as too fast.
        WiActionLogger.logDialogBtnClick(Log.INFO, which, "btn_click");
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Stored even for ignored presses, so repeated taps within the interval keep extending the
        // suppression.
        lastClickTime = currentClickTime;

        // The bound is inclusive. The first press always passes because lastClickTime starts at 0.
        if (elapsedTime <= minClickIntervalMillis) {
            WiLog.d(LOGTAG, "elapsedTime (" + elapsedTime + ") <= minClickIntervalMillis (" + minClickIntervalMillis + ")");
            return;
        }

        onSingleDialogClick(dialog, which);
    }

    /**
     * Manche Dialoge haben keine id. Bei Alertdialogen kann
     * die id beispielsweise AlertDialog.BUTTON_POSITIVE sein.
     *
     * @param dialog
     * @param which
     */
    public abstract void onSingleDialogClick(DialogInterface dialog, int which);

    public long getMinClickIntervalMillis() {
        return minClickIntervalMillis;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }
}
