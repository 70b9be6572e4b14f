/*
 * Loops an audio file whose path comes in the "mp3path" extra. The Play and Stop handlers and
 * onDestroy share the single mplayer field. Play always discards any current player before
 * building a new one, so at most one plays at a time. Stop and onDestroy release it and null the
 * field.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

public class Page_PlayMp3 extends Activity {
	private MediaPlayer mplayer;
	String FilePath;
	Button mpPlay, mpStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_playmp3);
		FilePath = getIntent().getStringExtra("mp3path");
		System.out.println(FilePath + "");
		mpPlay = (Button) findViewById(R.id.bt_mp3_play);
		mpStop = (Button) findViewById(R.id.bt_mp3_stop);

		mpPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pressing Play while playing restarts from the beginning, because the old player
				// is stopped and released first.
				if (mplayer != null) {
					mplayer.stop();
					mplayer.release();
					mplayer = null;
				}

				mplayer = new MediaPlayer();
				// Playback starts in this callback because prepareAsync returns before the player
				// is ready, and start() on an unprepared player fails.
				mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mplayer.start();

					}
				});

				try {
					System.out.println(Uri.parse("file://" + FilePath) + "");
					try {
						mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mplayer.setDataSource(getApplicationContext(),
								Uri.parse("file://" + FilePath));
						// With looping on, sound continues until Stop is pressed or the activity
						// is destroyed.
						mplayer.setLooping(true);
						mplayer.prepareAsync();
						// Returning on success skips the release below, which runs only when a
						// catch was taken.
						return;

					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// The file could not be set, so there is nothing to play.
				mplayer.release();
				mplayer = null;

			}
		});

		mpStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop with no player, such as before Play or after a failed load, does nothing.
				if (mplayer != null) {
					mplayer.stop();
					mplayer.release();
					mplayer = null;
				}

			}
		});

	}

	@Override
	protected void onDestroy() {

		// Releasing here keeps the player from outliving the activity and holding the audio
		// resources.
		if (mplayer != null) {
			mplayer.stop();
			mplayer.release();
			mplayer = null;
		}
		super.onDestroy();
	}

}
