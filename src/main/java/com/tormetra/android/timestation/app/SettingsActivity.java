/*
 * Puts a SettingsFragment, tagged with its FRAG_TAG, into the activity's content view when the
 * activity is first created.
 */
package com.tormetra.android.timestation.app;

import android.os.Bundle;

import com.tormetra.android.common.app.AppCompatToolbarActivity;

/**
 * Hosts the settings screen (SettingsFragment), opened from the admin screen.
 */
public class SettingsActivity extends AppCompatToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first start; after a recreation the fragment manager restores the
        // fragment itself, so adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment(), SettingsFragment.FRAG_TAG)
                    .commit();
        }
    }
}
