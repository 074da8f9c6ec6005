/*
 * Declares the session lifecycle: a context is opened from a user id, a tag, a barcode, or a login
 * name and password, stored with saveSessionContext, and ended with destroyContext.
 */
package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;

import java.util.List;

/**
 * Creates, stores and ends the login sessions (SessionContext rows) of an app.
 */
public interface SessionController {

    SessionContext createContext(long userId);

    SessionContext createContextByTag(String tag);

    SessionContext createContextByBarcode(String barcode);

    SessionContext createContextByCredentials(String loginname, String password);

    void destroyContext(SessionContext sessionContext);

    boolean hasActiveContext();

    List<SessionContext> getInvalidSessions();

    void saveSessionContext(SessionContext sessionContext);
}
