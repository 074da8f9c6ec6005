package com.tormetra.android.timestation.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher of the app, also the target of a logout: it has no screen of its own and forwards to
 * the login screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
