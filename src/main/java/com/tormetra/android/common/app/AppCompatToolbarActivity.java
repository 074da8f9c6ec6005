/*
 * Consumes the Menu key release after invalidating the options menu when a support action bar
 * exists; other keys, or a missing bar, go to the superclass.
 */
package com.tormetra.android.common.app;

import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

public abstract class AppCompatToolbarActivity extends CommonAppCompatActivity {

	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		switch(keycode) {
			case KeyEvent.KEYCODE_MENU:
				supportInvalidateOptionsMenu();
				ActionBar ab = getSupportActionBar();
				if(ab != null){
					return true;
				}
		}
		return super.onKeyUp(keycode, e);
	}

}
