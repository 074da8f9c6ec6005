/*
 * Shared base for the session controllers, holding the SQLite helper, a lazily created database
 * controller and a LiveData of the active user id. Logins by tag, barcode or credentials first
 * resolve a PersonMobile, then hand its id to the subclass createContext, which decides how the
 * row is stored. destroyContext deletes a row and then calls the subclass updateActiveUser so
 * observers see the change. Expiry is decided by SessionContext.isExpired: hasActiveContext
 * deletes expired rows, while getInvalidSessions only lists them.
 */
package com.tormetra.android.session;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tormetra.android.common.util.DatetimeUtils;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleRole;
import com.tormetra.android.sqlite.WiSQLiteOpenHelper;
import com.tormetra.base.WibaseDatabaseController;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personrole;
import com.tormetra.base.pojo.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class WibaseSessionController implements SessionController {

    /**
     * The helper passed in is used directly only to build the database controller and in
     * getSimpleRoles. Every other method goes through the database controller's helper.
     */
    private WiSQLiteOpenHelper sqlHelper;
    private WibaseDatabaseController dbc;
    /**
     * Updated only with postValue, which can be called from any thread; observers receive the
     * value later on the main thread.
     */
    protected MutableLiveData<Long> activeUserId = new MutableLiveData<>();

    public WibaseSessionController(WiSQLiteOpenHelper sqlHelper){
        this.sqlHelper = sqlHelper;
        // The subclass override runs before the subclass constructor finishes, so it may rely only
        // on base state such as this helper, set just above.
        this.updateActiveUser();
    }

    public WibaseDatabaseController getDatabaseController() {
        // Created on first use and then reused; the check is not synchronized.
        if(dbc == null) {
            this.dbc = WibaseDatabaseController.getInstance(sqlHelper);
        }
        return dbc;
    }

    public WiSQLiteOpenHelper getSqlHelper(){
        return this.getDatabaseController().getSqlHelper();
    }

    public Context getAppContext() {
        return this.getSqlHelper().getContext();
    }

    @Override
    public SessionContext createContextByTag(String tag) {
        return createContextByTagOrBarcode(true, tag);
    }

    @Override
	public SessionContext createContextByBarcode(String barcode) {
		return createContextByTagOrBarcode(false, barcode);
	}

	private SessionContext createContextByTagOrBarcode(boolean tag, String tagOrBarcode){

        PersonMobile pm = getPersonMobileByTagOrBarcode(tag, tagOrBarcode);

        if(pm != null){
            return createContext(pm.getId());
        }

        return null;
    }

    @Override
    public SessionContext createContextByCredentials(String loginname, String password) {

        PersonMobile pm = getPersonMobileByCredentials(loginname, password);

        if(pm != null){
            return createContext(pm.getId());
        }

        return null;
    }

    @Override
    public void destroyContext(SessionContext sc) {
        if(sc != null) {
            this.getSqlHelper().delete(sc);
            this.updateActiveUser();
        }
    }

    @Override
    public boolean hasActiveContext(){
        List<SessionContext> result;

        //remove expired sessions
        result = getSqlHelper().select(SessionContext.class);

        List<SessionContext> activeContexts = new ArrayList<>();

        for(SessionContext sc : result) {
            if (sc.isExpired()) {
                this.destroyContext(sc);
            } else {
                activeContexts.add(sc);
            }
        }

        return activeContexts.isEmpty() == false;
    }

    /**
     * Looks up by pm's login name, so it succeeds if any stored person with that login name
     * matches the password.
     */
    public boolean verifyPassword(PersonMobile pm, String password) {

        PersonMobile p = this.getPersonMobileByCredentials(pm.getLoginname(), password);

        return p != null;
    }

    /**
     * Counts only rows whose sessionEnd is at or after the current time. A row with sessionEnd 0
     * compares below now, so it does not count here.
     */
    public boolean isLoggedIn(PersonMobile pm){

        WiSQLiteOpenHelper sqlHelper = this.getSqlHelper();

        String[] ss = {"" + pm.getId(), "" + DatetimeUtils.currentTimeMillisUTC()};
        List<SessionContext> scList = sqlHelper.select(SessionContext.class, "userid = ? and sessionEnd >= ?", ss);

        return scList != null && scList.isEmpty() == false;
    }

    protected PersonMobile getPersonMobileByTagOrBarcode(boolean tag, String tagOrBarcode) {

        WibaseDatabaseController dbc = this.getDatabaseController();

        if(tag){
            return dbc.getPersonMobileByTag(tagOrBarcode);
        }
        else{
            return dbc.getPersonMobileByBarcode(tagOrBarcode);
        }

    }

    /**
     * Returns null for a null or empty login name. A null password becomes empty, and both values
     * are trimmed, so " abc " is checked as "abc". Each person with that login name is tested in
     * turn, and the first whose stored hash equals the salted password wins. A null salt or hash
     * counts as an empty string.
     */
    protected PersonMobile getPersonMobileByCredentials(String loginname, String password) {

        if(loginname != null && loginname.isEmpty() == false) {
            if(password == null){
                password = "";
            }

            String[] ss = {loginname.trim()};
            password = password.trim();

            WibaseDatabaseController dbc = this.getDatabaseController();

            List<PersonMobile> pms = dbc.getSqlHelper().select(PersonMobile.class, "loginname = ?", ss);

            if (pms != null) {
                for(PersonMobile pm : pms) {
                    String salt = pm.getPasswordsalt();
                    String hash = pm.getPasswordhash();

                    if(salt == null) {
                        salt = "";
                    }

                    if(hash == null) {
                        hash = "";
                    }

                    String saltedPassword = Utils.createdSaltedPassword(password, salt);

                    if(saltedPassword.equals(hash)){
                        return pm;
                    }
                }
            }
        }

        return null;

    }

    /**
     * Keeps a person-role link only when validfrom is positive and validtil is 0 or after the
     * first millisecond of today in UTC. A validtil equal to that millisecond is excluded. The
     * matching roles are then loaded with one IN query.
     */
    protected List<SimpleRole> getSimpleRoles(long userId) {

        List<SimpleRole> simpleRolesMobile = new ArrayList<>();

        List<Personrole> personRoles = sqlHelper.select(Personrole.class, "person_id", "=", "" + userId);

        if(personRoles != null && personRoles.isEmpty() == false){
            List<String> roleIds = new ArrayList<>();

            for(Personrole pr : personRoles){


                long firstMilliOfDayUtc = DatetimeUtils.getFirstMillisecondOfDay(DatetimeUtils.currentTimeMillisUTC());

				if(pr.getValidfrom() > 0){
					if(pr.getValidtil() == 0 || pr.getValidtil() > firstMilliOfDayUtc) {
						roleIds.add("" + pr.getRole_id());
					}
				}


                }

            List<Role> roles = sqlHelper.selectIn(Role.class, "id", roleIds);

            if(roles != null && roles.isEmpty() == false){
                SimpleRole sr;
                for(Role r: roles){
                    sr = new SimpleRole();
                    sr.setId(r.getId());
                    sr.setAlias(r.getAlias());
                    sr.setDescription(r.getDescription());
                    simpleRolesMobile.add(sr);
                }
            }
        }

        return simpleRolesMobile;
    }

    @Override
    public List<SessionContext> getInvalidSessions() {
        List<SessionContext> allSessions = this.getSqlHelper().select(SessionContext.class);
        List<SessionContext> inactiveSessions = new ArrayList<>();
        for(SessionContext sc : allSessions){
            if(sc.isExpired()){
                inactiveSessions.add(sc);
            }
        }
        return inactiveSessions;
    }

    @Override
    public void saveSessionContext(SessionContext sc) {
        if(sc != null){
            this.getSqlHelper().updateOrInsert(sc);
        }
    }

    protected abstract void updateActiveUser();

    public LiveData<Long> getActiveUserId(){
        return this.activeUserId;
    }

    /**
     * Posts the id straight to observers without touching any stored session.
     */
    public void setActiveUserId(Long newActiveUserId){
        this.activeUserId.postValue(newActiveUserId);
    }
}
