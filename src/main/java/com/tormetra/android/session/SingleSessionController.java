package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

/**
 * Session controller with at most one session at a time.
 */
public interface SingleSessionController extends SessionController {

    SimpleUser getAuthenticatedUser();

    SessionContext getActiveContext();

    void destroyActiveContext();
}
