package com.obvivia.gvoice;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's MediaPlayer has no playback speed (getPlaybackParams gives null); this keeps what is set. */
@Implements(MediaPlayer.class)
public class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {

	/**
	 * Starts with default params, so a read before any set is not null.
	 */
	private PlaybackParams params = new PlaybackParams();

	@Implementation
	protected PlaybackParams getPlaybackParams() {
		return params;
	}

	@Implementation
	protected void setPlaybackParams(PlaybackParams params) {
		// Keeps the caller's object itself, not a copy.
		this.params = params;
	}
}
