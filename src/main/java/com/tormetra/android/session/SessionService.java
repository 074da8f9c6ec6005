/*
 * Foreground worker started by SessionReceiver on each alarm. It deletes every expired session
 * through the multi-session controller, then broadcasts ACTION_AFTER_SESSION_VALIDATION with the
 * number of sessions left. If any were deleted, the broadcast also carries a flag saying so. The
 * notification channel, title and id come from the hooks of NotificationIntentService.
 */
package com.tormetra.android.session;

import android.content.Intent;

import com.tormetra.android.service.NotificationIntentService;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.SyncApp;

import java.util.List;

public class SessionService extends NotificationIntentService {

    /**
     * Broadcast action sent once per run. SESSION_DELETED is added only when at least one session
     * was removed, and ACTIVE_SESSIONS holds the row count after deletion.
     */
    public static final String ACTION_AFTER_SESSION_VALIDATION = "afterSessionValidation";
    public static final String SESSION_DELETED = "sessionDeleted";
    public static final String ACTIVE_SESSIONS = "activeSessions";

    public SessionService() {
        super("SessionService");
    }

    @Override
    protected String getNotificationChannelName() {
        return "SessionServiceChannel";
    }

    @Override
    protected String getNotificationContentTitle() {
        return "SessionService";
    }

    @Override
    protected int getNotificationId() {
        // Fixed id passed to startForeground for this service's notification.
        return 1;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // The singleton is built on its first call, so later helper arguments are ignored.
        WibaseMultiSessionController multiSessionController = WibaseMultiSessionController.getInstance(this.getSqlHelper());

        Intent newIntent = new Intent();
        newIntent.setAction(ACTION_AFTER_SESSION_VALIDATION);

        List<SessionContext> invalidSessions = multiSessionController.getInvalidSessions();
        if(invalidSessions != null && invalidSessions.isEmpty() == false){
            for(SessionContext sc : invalidSessions){
                multiSessionController.destroyContext(sc);
            }
            newIntent.putExtra(SESSION_DELETED, true);
        }

        // The count is taken after the deletions. For example, with three stored sessions of which
        // one has expired, the broadcast carries SESSION_DELETED true and ACTIVE_SESSIONS 2.
        newIntent.putExtra(ACTIVE_SESSIONS, multiSessionController.getActiveContexts().size());
        sendBroadcast(newIntent);
    }

    private WiSQLiteOpenHelper getSqlHelper(){
        return SyncApp.getSqlHelper(this);
    }

}
