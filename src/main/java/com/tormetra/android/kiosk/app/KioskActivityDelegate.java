package com.tormetra.android.kiosk.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.tormetra.android.kiosk.Utils;
import com.tormetra.android.log.WiLog;

/**
 * Kiosk behaviour of one activity, which forwards its content view, lifecycle, focus and key
 * calls here. While kiosk mode is active the screen stays on, the system bars are hidden, the
 * volume, camera and search keys are swallowed, and a paused screen brings its task back to the
 * front.
 */
public class KioskActivityDelegate<T extends Activity> {

    private static final String LOGTAG = KioskActivityDelegate.class.getName();

    private T activity;

    public KioskActivityDelegate(T activity) {
        this.activity = activity;
    }

    public void setContentView(int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public boolean isKioskModeActive() {
        return Utils.isKioskModeActive(activity.getBaseContext());
    }

    public void onResume() {
        applyKioskMode();
    }

    /**
     * Leaving the screen (home or recent apps key) while kiosk mode is active moves the task
     * straight back to the front.
     */
    public void onPause() {
        if (isKioskModeActive() && !activity.isFinishing()) {
            try {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.moveTaskToFront(activity.getTaskId(), 0);
            } catch (Exception e) {
                WiLog.e(LOGTAG, "onPause", e);
            }
        }
    }

    /**
     * Dialogs and pulled-down system bars take the focus; the bars are hidden again once the
     * focus comes back.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            applyKioskMode();
        }
    }

    /**
     * Returns true (consumed) for the keys that are blocked while kiosk mode is active.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isKioskModeActive()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void applyKioskMode() {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, window.getDecorView());
        if (isKioskModeActive()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        }
    }
}
