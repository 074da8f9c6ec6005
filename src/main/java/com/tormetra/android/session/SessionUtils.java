/*
 * Reads the maximum session length from an integer resource; the controllers treat 0 as no end
 * time.
 */
package com.tormetra.android.session;

import android.content.Context;

import com.tormetra.android.core.R;

public final class SessionUtils {

    public static synchronized long getMaxSessionDuration(Context context) {
        return context.getApplicationContext().getResources().getInteger(R.integer.tormetra_session_max_duration);
    }

}
