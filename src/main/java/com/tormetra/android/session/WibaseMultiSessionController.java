/*
 * Multi-session controller that stores one SessionContext row per login, each with its own
 * positive id. createContext inserts a new row. The observed active user is the user of the first
 * row that select returns. getAuthenticatedUsers maps every stored session to the matching person
 * as a SimpleUser, skipping sessions whose person is missing. Expiry checks and deletion come from
 * the base class.
 */
package com.tormetra.android.session;

import android.util.Log;

import com.tormetra.android.common.Constants;
import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.pojo.PersonMobile;

import java.util.ArrayList;
import java.util.List;

/**
 * For using multiple sessions, this implementation supports a list of {@link SessionContext} objects with unique id.
 * To use this singleton, call {@link #getInstance(WiSQLiteOpenHelper)}.
 */
public class WibaseMultiSessionController extends WibaseSessionController implements MultiSessionController {

	/**
	 * Process-wide instance. The helper passed on the first getInstance call is the one kept.
	 */
	private static WibaseMultiSessionController INSTANCE = null;
	
	private WibaseMultiSessionController(WiSQLiteOpenHelper sqlHelper){
		super(sqlHelper);
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static WibaseMultiSessionController getInstance(WiSQLiteOpenHelper sqlHelper){

		if(INSTANCE == null){
			INSTANCE = new WibaseMultiSessionController(sqlHelper);
		}

		return INSTANCE;
		
	}


	@Override
	protected void updateActiveUser(){
		if(getActiveContexts().isEmpty() == false) {
			this.activeUserId.postValue(this.getActiveContexts().get(0).getUserid());
		}
		else{
			this.activeUserId.postValue(null);
		}
	}

	@Override
	public SessionContext createContext(long userId) {

		SessionContext sc = new SessionContext();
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

		getSqlHelper().insertWithNextPositiveId(sc);

		return sc;

	}

	@Override
	public List<SessionContext> getActiveContexts() {
		return getSqlHelper().select(SessionContext.class);
	}

	@Override
	public SessionContext getActiveContextByUserId(long userId) {

		// The loop checks userid again on the query result and returns the first match, or null
		// when there is none.
		List<SessionContext> result = getSqlHelper().select(SessionContext.class, "userid", "=", "" + userId);

		if(result != null && result.isEmpty() == false){
			for(SessionContext sc : result){
				if(sc.getUserid() == userId){
					return sc;
				}
			}
		}

		return null;
	}

	@Override
	public List<SimpleUser> getAuthenticatedUsers() {
		List<SimpleUser> authenticatedUsers = new ArrayList<>();

		List<SessionContext> scList = getSqlHelper().select(SessionContext.class);

		PersonMobile pUser = null;

		for(SessionContext sc : scList){
			pUser = getSqlHelper().select(PersonMobile.class, "id", "" + sc.getUserid());
			if(pUser != null){
				SimpleUser sUser = new SimpleUser();
				sUser.setId(pUser.getId());
				sUser.setFirstname(pUser.getFirstname());
				sUser.setLastname(pUser.getLastname());
				sUser.setPhoto(pUser.getPhoto());

				if(pUser.getLanguage_id() == 4){
					Log.d(getClass().getName(), "set locale to bg");
					sUser.setLocale("bg");
				}
				else if(Constants.LOCALE.ABBREVIATION.containsKey(pUser.getLanguage_id())){
					sUser.setLocale(Constants.LOCALE.ABBREVIATION.get(pUser.getLanguage_id()));
				}

				authenticatedUsers.add(sUser);
			}
		}

		if(authenticatedUsers.isEmpty() == false){
			return authenticatedUsers;
		}
		return null;
	}
}
