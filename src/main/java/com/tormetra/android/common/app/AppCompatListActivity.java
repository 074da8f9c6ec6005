package com.tormetra.android.common.app;

/**
 * AppCompat base of the list screens, with the locale and time-settings behaviour of
 * CommonAppCompatActivity.
 */
public abstract class AppCompatListActivity extends CommonAppCompatActivity {

}
