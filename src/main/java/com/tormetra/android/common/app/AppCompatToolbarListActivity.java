/*
 * Swallows the Menu key release whenever a support action bar is present, and passes every other
 * key, or a missing bar, to the superclass.
 */
package com.tormetra.android.common.app;

import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

public abstract class AppCompatToolbarListActivity extends AppCompatListActivity {

	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		switch(keycode) {
			case KeyEvent.KEYCODE_MENU:
				ActionBar ab = getSupportActionBar();
				if(ab != null){
					return true;
				}
		}
		return super.onKeyUp(keycode, e);
	}

}
