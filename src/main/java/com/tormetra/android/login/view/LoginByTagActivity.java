/*
 * Tag- or barcode-based login screen that uses the single-session controller. NFC tag ids arrive
 * through tagIdRead and are turned into a string with CodecUtils.toHex; they then go, like
 * barcodes, through applyTagOrBarcode. That method acts only while login is active: it creates a
 * SessionContext by tag or by barcode, calls onLoginSuccess when one comes back, and otherwise
 * stores a message in errorText. In this class errorText reaches the screen only in onResume, and
 * only if the layout has an errorDisplay view.
 */
package com.tormetra.android.login.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

public class LoginByTagActivity extends LoginActivity {

    private final static String LOGTAG = LoginByTagActivity.class.getName();

    /**
     * Cleared at the start of every tag or barcode attempt, so it holds only the outcome of the
     * latest one; it stays empty when login is inactive.
     */
    protected String errorText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView tvError = (TextView) findViewById(R.id.errorDisplay);
        if (tvError != null) {
            tvError.setText(errorText);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login_by_tag);
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        String strTagId = CodecUtils.toHex(tagId);
        applyTag(strTagId);
    }

    @Override
    public void activationCancelled() {
    }

    protected void applyTag(String tag) {
        applyTagOrBarcode(true, tag);
    }

    protected void applyBarcode(String barcode) {
        applyTagOrBarcode(false, barcode);
    }

    private void applyTagOrBarcode(boolean byTag, String tagOrBarcode) {
        errorText = "";
        if (isLoginActive()) {
            // Null or empty input gets the same unknown-person message as a lookup that returns no
            // context, and the controller is not called.
            if (tagOrBarcode != null && !tagOrBarcode.isEmpty()) {
                SessionContext sc = null;
                if(byTag) {
                    sc = getSingleSessionController().createContextByTag(tagOrBarcode);
                } else {
                    sc = getSingleSessionController().createContextByBarcode(tagOrBarcode);
                }
                if (sc == null) {
                    errorText = getString(R.string.unknown_person_genderboth);
                } else {
                    onLoginSuccess(sc);
                }
            } else {
                errorText = getString(R.string.unknown_person_genderboth);
            }
        }
    }

    @Override
    protected void resumeGUI() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SimpleUser authenticatedUser = getSingleSessionController().getAuthenticatedUser();

        // A non-null authenticated user disables login, so applyTagOrBarcode ignores any further
        // tags or barcodes.
        if(authenticatedUser!=null) {
            WiLog.d(LOGTAG,"logged in as " + authenticatedUser.getFirstname());
            setLoginActive(false);
            onLoggedIn(authenticatedUser);
        } else {
            WiLog.d(LOGTAG,"not logged in");
            setLoginActive(true);
            checkTimeSettings();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // This checks hasActiveContext while resumeGUI checks getAuthenticatedUser; both come from
        // the same single-session controller.
        return getSingleSessionController().hasActiveContext();
    }
}
