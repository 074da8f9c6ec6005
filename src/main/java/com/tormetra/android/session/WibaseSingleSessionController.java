/*
 * Single-session controller in which the only session is the SessionContext row with id 1.
 * createContext writes that row with updateOrInsert, so a new login replaces the previous user's
 * session. The active user and getAuthenticatedUser both read row 1. getAuthenticatedUser also
 * loads the user's currently valid roles through the base class. destroyActiveContext deletes row
 * 1 and refreshes the observed active user.
 */
package com.tormetra.android.session;

import android.util.Log;

import com.tormetra.android.common.Constants;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;

/**
 * For using a single session, this implementation supports only one {@link SessionContext} object with id = 1.
 * To use this singleton, call {@link #getInstance(WiSQLiteOpenHelper)}.
 */
public final class WibaseSingleSessionController extends WibaseSessionController implements SingleSessionController {

    /**
     * Process-wide instance. The helper passed on the first getInstance call is the one kept.
     */
    private static WibaseSingleSessionController INSTANCE = null;

    private WibaseSingleSessionController(WiSQLiteOpenHelper sqlHelper){
        super(sqlHelper);
    }

    public synchronized static WibaseSingleSessionController getInstance(WiSQLiteOpenHelper sqlHelper){

        if(INSTANCE == null){
            INSTANCE = new WibaseSingleSessionController(sqlHelper);
        }

        return INSTANCE;

    }

    @Override
    protected void updateActiveUser(){
        SessionContext activeContext = this.getActiveContext();
        if(activeContext != null) {
            this.activeUserId.postValue(activeContext.getUserid());
        }
        else{
            this.activeUserId.postValue(null);
        }
    }

    @Override
    public SessionContext createContext(long userId) {
        SessionContext sc = new SessionContext();
        sc.setId(1);
        sc.setUserid(userId);
        sc.setSessionStart(DatetimeUtils.currentTimeMillisUTC());
        long maxSessionDuration = SessionUtils.getMaxSessionDuration(this.getAppContext());
        if(maxSessionDuration == 0){
            sc.setSessionEnd(0);
            sc.setSessionType(3);
        }
        else{
            sc.setSessionEnd(sc.getSessionStart() + maxSessionDuration);
            sc.setSessionType(1);
        }

        this.activeUserId.postValue(userId);

        getSqlHelper().updateOrInsert(sc);

        return sc;

    }

    @Override
    public SimpleUser getAuthenticatedUser() {
        SessionContext sc = getActiveContext();

        if(sc != null){

            PersonMobile p = getSqlHelper().select(PersonMobile.class, sc.getUserid());

            if(p != null){
                SimpleUser u = new SimpleUser();
                u.setId(p.getId());
                u.setFirstname(p.getFirstname());
                u.setLastname(p.getLastname());
                u.setPhoto(p.getPhoto());

                if(p.getLanguage_id() == 4){
                    Log.d(getClass().getName(), "set locale to bg");
                    u.setLocale("bg");
                }
                else if(Constants.LOCALE.ABBREVIATION.containsKey(p.getLanguage_id())){
                    u.setLocale(Constants.LOCALE.ABBREVIATION.get(p.getLanguage_id()));
                }

                u.setRoles(this.getSimpleRoles(p.getId()));

                return u;
            }

        }

        return null;
    }

    @Override
    public SessionContext getActiveContext() {
        return getSqlHelper().select(SessionContext.class, 1L);
    }

    @Override
    public void destroyActiveContext() {
        this.destroyContext(this.getActiveContext());
    }

}
