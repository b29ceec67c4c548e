/*
 * Plays one sound file and remembers its path; the completion listener set in the constructor
 * releases the player, so it cannot be reused after it finishes.
 */
package com.seltarel.utils;

import android.media.MediaPlayer;

/**
 * A MediaPlayer for one sound. Nobody keeps a reference to it, so it releases itself once its
 * playback completes.
 */
public class LTLMediaPlayer extends MediaPlayer {
	private String soundFile;

	public LTLMediaPlayer(String soundFile) {
		super();
		this.soundFile = soundFile;
		setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	public String getSoundFile() {
		return soundFile;
	}
}
