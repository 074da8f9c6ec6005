/*
 * Fire-and-forget sound playback: play creates a player for a resource and starts it, and the
 * wrapper releases the player on completion.
 */
package com.tormetra.android.media;

import android.content.Context;
import android.media.MediaPlayer;

public class WiMediaPlayer implements MediaPlayer.OnCompletionListener {

	private MediaPlayer mp;
	
	public WiMediaPlayer(MediaPlayer mp) {
		this.mp = mp;
		if(this.mp!=null) {
			this.mp.setOnCompletionListener(this);
		}
	}
	
	protected void start() {
		if(mp!=null) {
			try {
				mp.start();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(this.mp!=null) {
			try {
				this.mp.release();
				this.mp = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If MediaPlayer.create returns null, the wrapper holds null and start does nothing.
	 */
	public static synchronized void play(Context context, int resourceid) {
		WiMediaPlayer wmp = new WiMediaPlayer(MediaPlayer.create(context, resourceid));
		wmp.start();
	}
}
