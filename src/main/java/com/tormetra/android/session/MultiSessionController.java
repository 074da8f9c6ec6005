/*
 * Adds lookups over concurrent sessions to the SessionController operations: all open session
 * contexts, the one for a given user id, and the users those sessions authenticate.
 */
package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

import java.util.List;

/**
 * Session controller with several sessions side by side.
 */
public interface MultiSessionController extends SessionController {

    List<SessionContext> getActiveContexts();

    SessionContext getActiveContextByUserId(long userId);

    List<SimpleUser> getAuthenticatedUsers();
}
