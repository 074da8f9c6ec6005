/*
 * Credential-based login screen: it inflates the credentials layout, wires the login button to
 * doLogin, and on resume either forwards an existing multi-session user to onLoggedIn or enables
 * the login form. doLogin reads the username and password fields and asks the multi-session
 * controller for a new SessionContext. A non-null result goes to onLoginSuccess; a null result
 * keeps the user on the form and shows an error on the username field. Login state is always taken
 * from the multi-session controller's active context.
 */
package com.tormetra.android.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;
import com.tormetra.android.view.OnSingleClickListener;

import java.util.List;

public class LoginByCredentialsActivity extends LoginActivity {

    private final static String LOGTAG = LoginByCredentialsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login_by_credentials);
        Button loginButton = (Button) findViewById(R.id.buttonLogin);
        // The click goes through onBeforeLogin rather than straight to doLogin, so a subclass
        // overriding onBeforeLogin can run steps before or instead of the login.
        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBeforeLogin(v);
            }
        });
    }

    @Override
    protected void resumeGUI() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With an active context the form is disabled and the first entry of getAuthenticatedUsers
        // is treated as the logged-in user; the list is read only on this branch.
        if (getMultiSessionController().hasActiveContext()) {
            setLoginActive(false);
            List<SimpleUser> loggedInUsers = getMultiSessionController().getAuthenticatedUsers();
            SimpleUser loggedInUser = loggedInUsers.get(0);
            onLoggedIn(loggedInUser);
        } else {
            WiLog.d(LOGTAG, "not logged in");
            setLoginActive(true);
            checkTimeSettings();
        }
    }

    public void doLogin(){
        WiLog.d(LOGTAG, "doLogin()");
        EditText uname = (EditText) findViewById(R.id.username);
        EditText password = (EditText) findViewById(R.id.password);
        TextInputLayout unameTIL = (TextInputLayout) findViewById(R.id.usernameInputLayout);
        // The field texts are passed exactly as typed. A null return is the only failure signal
        // handled here, and the error is shown only if the username input layout exists in the
        // inflated view.
        SessionContext sc = getMultiSessionController().createContextByCredentials(uname.getText().toString(), password.getText().toString());
        if (sc != null) {
            onLoginSuccess(sc);
        } else {
            if (unameTIL != null) {
                unameTIL.setError("Benutzername/Passwort fehlerhaft. Bitte auf Groß- und Kleinschreibung achten.");
            }
        }
    }

    public void onBeforeLogin(View view) {
        doLogin();
    }

    @Override
    public boolean isLoggedIn() {
        return getMultiSessionController().hasActiveContext();
    }
}
