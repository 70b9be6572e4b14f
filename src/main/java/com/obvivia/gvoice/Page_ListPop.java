/*
 * Plays one recording in a popup and offers rename, share and delete for it. playSetting builds a
 * prepared MediaPlayer from onlypath and the displayed name. The play button toggles start, pause
 * and resume, while the stop button and onDestroy release the player through mpStop. During
 * playback SeekThread wakes every 300 ms and posts to the main-thread handler to move the seek bar
 * and elapsed chronometer, calling mpStop when playback ends. playStarted, fPause, CurrentPosition
 * and mplayer are shared by these paths, and the static ac lets Page_Delete close this screen.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class Page_ListPop extends Activity {

	/**
	 * FilePath is the full path handed to rename and delete, Filename the shown name, and onlypath
	 * its folder; a rename rebuilds FilePath from the other two.
	 */
	String FilePath, Filename, onlypath;
	SeekBar seekBar;
	TextView tv_filename;
	Chronometer chronElapsed, chronTotal;

	private MediaPlayer mplayer;
	/**
	 * Position in milliseconds saved on pause or on a seek while paused; resume seeks to it.
	 */
	int CurrentPosition;

	/**
	 * True only while the user has paused; SeekThread uses it to tell a pause from playback that
	 * has reached the end.
	 */
	boolean fPause;
	volatile boolean playStarted;
	volatile SeekThread seekThread;
	Button mpPlay, mpStop;
	/**
	 * Created with the activity on the main thread, so runnables posted by SeekThread run there
	 * and may touch views.
	 */
	Handler handler = new Handler();
	Button bt_s_075;
	Button bt_s_1;
	Button bt_s_125;
	Button bt_s_15;
	Button bt_s_2;
	float speed = 1.0f;
	/**
	 * Static handle to the latest instance, which Page_Delete finishes after a successful delete.
	 */
	public static Activity ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_listpop);

		speed = 1.0f;

		// Starts loading the shared interstitial if it is not ready, so it may be shown on the
		// first play.
		if (!SampleTabsWithIcons.interstitial.isLoaded()) {
			SampleTabsWithIcons.interstitial.loadAd(SampleTabsWithIcons.adRequest);
		}

		playStarted = false;
		fPause = false;
		ac = this;
		FilePath = getIntent().getStringExtra("mp3path");
		Filename = getIntent().getStringExtra("fn");
		onlypath = getIntent().getStringExtra("onlypath");
		tv_filename = (TextView) findViewById(R.id.tv_pop_name);
		tv_filename.setText(Filename);

		seekBar = (SeekBar) findViewById(R.id.seekbar);

		System.out.println(FilePath + "");

		mpPlay = (Button) findViewById(R.id.bt_mp3_play);
		mpStop = (Button) findViewById(R.id.bt_mp3_stop);
		chronElapsed = (Chronometer) findViewById(R.id.c1);
		chronTotal = (Chronometer) findViewById(R.id.c2);

		bt_s_075 = (Button) findViewById(R.id.bt_speed_075);
		bt_s_1 = (Button) findViewById(R.id.bt_speed_1);
		bt_s_125 = (Button) findViewById(R.id.bt_speed_125);
		bt_s_15 = (Button) findViewById(R.id.bt_speed_15);
		bt_s_2 = (Button) findViewById(R.id.bt_speed_2);

		// setPlaybackParams exists only from API 23, so the speed buttons are hidden below it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			bt_s_075.setVisibility(View.GONE);
			bt_s_1.setVisibility(View.GONE);
			bt_s_125.setVisibility(View.GONE);
			bt_s_15.setVisibility(View.GONE);
			bt_s_2.setVisibility(View.GONE);
		}

		final int color_p = Color.rgb(153, 204, 204);
		final int color_s = Color.rgb(213, 213, 213);
		bt_s_1.setBackgroundColor(color_p);

		bt_s_075.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speed = 0.75f;
				bt_s_075.setBackgroundColor(color_p);
				bt_s_1.setBackgroundColor(color_s);
				bt_s_125.setBackgroundColor(color_s);
				bt_s_15.setBackgroundColor(color_s);
				bt_s_2.setBackgroundColor(color_s);
				SpeedSet();
			}
		});

		bt_s_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speed = 1f;
				bt_s_075.setBackgroundColor(color_s);
				bt_s_1.setBackgroundColor(color_p);
				bt_s_125.setBackgroundColor(color_s);
				bt_s_15.setBackgroundColor(color_s);
				bt_s_2.setBackgroundColor(color_s);
				SpeedSet();
			}
		});
		bt_s_125.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speed = 1.25f;
				bt_s_075.setBackgroundColor(color_s);
				bt_s_1.setBackgroundColor(color_s);
				bt_s_125.setBackgroundColor(color_p);
				bt_s_15.setBackgroundColor(color_s);
				bt_s_2.setBackgroundColor(color_s);
				SpeedSet();
			}
		});
		bt_s_15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speed = 1.5f;
				bt_s_075.setBackgroundColor(color_s);
				bt_s_1.setBackgroundColor(color_s);
				bt_s_125.setBackgroundColor(color_s);
				bt_s_15.setBackgroundColor(color_p);
				bt_s_2.setBackgroundColor(color_s);
				SpeedSet();
			}
		});
		bt_s_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speed = 2f;
				bt_s_075.setBackgroundColor(color_s);
				bt_s_1.setBackgroundColor(color_s);
				bt_s_125.setBackgroundColor(color_s);
				bt_s_15.setBackgroundColor(color_s);
				bt_s_2.setBackgroundColor(color_p);
				SpeedSet();
			}
		});

		playSetting();

		// Sets chronTotal so that it reads the total duration, and it is never started.
		// playSetting must run first.
		chronTotal.setBase(SystemClock.elapsedRealtime()
				- mplayer.getDuration());

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// fromUser는 에드 밸류의 변화가 자동이면 false 유저면 true
				if (fromUser) {
					// Only user drags seek; progress set by SeekThread or mpStop arrives with
					// fromUser false. While paused the position is also kept in CurrentPosition,
					// because resume seeks to CurrentPosition and would otherwise jump back to
					// where the pause happened.
					if (fPause == true) {
						CurrentPosition = progress;

						if (mplayer != null) {
							mplayer.seekTo(CurrentPosition);
						}

					} else if (mplayer != null) {
						mplayer.seekTo(progress);
					}
				}
			}
		});

		mpPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// playStarted is true once a player has been started and not yet stopped;
				// otherwise a fresh player is built.
				if (playStarted == true) {
					// Pausing records the position first so resume can seek back to it.
					if (mplayer.isPlaying()) {

						mpPlay.setBackgroundResource(R.drawable.play_70);
						fPause = true;

						CurrentPosition = mplayer.getCurrentPosition();
						System.out.println("isPlaying = " + CurrentPosition);
						mplayer.pause();
					}

					else {

						// Resume seeks to the stored position and starts, and only then calls
						// SpeedSet, because isPlaying must already hold for it to act.
						mpPlay.setBackgroundResource(R.drawable.stop_70);
						fPause = false;
						mplayer.seekTo(CurrentPosition);
						System.out.println("else  = " + CurrentPosition);
						mplayer.start();
						SpeedSet();

					}
				} else {
					// A fresh start rebuilds the player, since mpStop leaves mplayer null. The
					// seek bar's max is the duration in milliseconds, so progress and position
					// share units; a 90-second file gives a max of 90000.
					playSetting();

					mpPlay.setBackgroundResource(R.drawable.stop_70);
					mplayer.start();

					seekBar.setMax(mplayer.getDuration());
					System.out.println(mplayer.getDuration() + "  여기는?");
					fPause = false;
					playStarted = true;
					// Only one update thread is meant to run for each play session; it ends when
					// playStarted is cleared or a newer one starts.
					seekThread = new SeekThread();
					seekThread.start();


					System.out.println("1=" + SampleTabsWithIcons.interstitial);
					// The ad is shown only on a fresh start, and only once it has finished
					// loading.
					if (SampleTabsWithIcons.interstitial != null) {
						System.out.println("2=" + SampleTabsWithIcons.interstitial);
						if (SampleTabsWithIcons.interstitial.isLoaded()) {
							System.out.println("3=" + SampleTabsWithIcons.interstitial);
							SampleTabsWithIcons.interstitial.show();
						}
					}
				}

			}
		});

		mpStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mpStop();

			}
		});
	}

	/**
	 * Changes the speed at once only while playing; otherwise the new speed is applied by
	 * playSetting, or here again on resume.
	 */
	void SpeedSet() {
		if (mplayer != null && mplayer.isPlaying()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mplayer.setPlaybackParams(mplayer.getPlaybackParams().setSpeed(
						speed));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing playStarted first lets SeekThread's loop exit at its next check.
		playStarted = false;
		if (mplayer != null) {
			mpStop();

			mplayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult1111");
		// Handles the reply from the rename screen started with request code 1. The "name" extra
		// becomes Filename and FilePath is rebuilt, so onlypath "/rec" and name "b.mp3" give
		// "/rec/b.mp3". The list entry at Fragment_2.deleteIdx is then replaced with a new
		// ClassFilelist for that name.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			Filename = data.getStringExtra("name");
			FilePath = onlypath + "/" + Filename;

			tv_filename.setText(data.getStringExtra("name"));
			Fragment_2.arrFile.remove(Fragment_2.deleteIdx);
			Fragment_2.arrFile.add(Fragment_2.deleteIdx, new ClassFilelist(
					data.getStringExtra("name")));
			Fragment_2.adapterFilelist.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches the three action rows by view id; rename expects a result under request code 1,
	 * delete does not.
	 */
	public void onclick(View v) {

		switch (v.getId()) {

		case R.id.ly_pop_rename:

			Intent renameIntent = new Intent(this, Page_Rename.class);
			System.out.println(Filename + "   ");
			System.out.println(Filename + "   ");
			System.out.println(onlypath + "   ");
			renameIntent.putExtra("fn", Filename);
			renameIntent.putExtra("mp3path", FilePath);
			renameIntent.putExtra("onlypath", onlypath);

			startActivityForResult(renameIntent, 1);

			break;

		case R.id.ly_pop_share:

			// Both branches share the file built from Data_Class.rPath and the current Filename.
			// From API 23 it is sent as a content URI under the app's FileProvider authority, and
			// below that as a plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				File file = new File(Data_Class.rPath + "/" + Filename);
				Uri fileUri = FileProvider.getUriForFile(Page_ListPop.this,
						"com.obvivia.gvoice.fileprovider", file);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("audio/mp3");
				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
				startActivity(Intent.createChooser(intent, "Choose"));

			} else {

				File file = new File(Data_Class.rPath + "/" + Filename);
				Uri fileUri = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("audio/mp3");
				intent.putExtra(Intent.EXTRA_STREAM, fileUri);
				startActivity(Intent.createChooser(intent, "Choose"));
			}

			break;

		case R.id.ly_pop_delete:

			Intent deleteIntent = new Intent(this, Page_Delete.class);
			deleteIntent.putExtra("fn", Filename);
			deleteIntent.putExtra("mp3path", FilePath);
			startActivity(deleteIntent);

			break;
		}

	}

	/**
	 * Releases any previous player and builds a new one from a file URI of onlypath plus the name
	 * shown in tv_filename, so after a rename it opens the new name. On API 23 and up the current
	 * speed is set before prepare. Exceptions are only printed, so mplayer is non-null afterwards
	 * even if prepare failed.
	 */
	void playSetting() {
		if (mplayer != null) {
			mplayer.release();
		}
		mplayer = new MediaPlayer();
		try {
			System.out.println(onlypath + "/"
					+ tv_filename.getText().toString() + ".mp3");

			mplayer.setDataSource(
					getApplicationContext(),
					Uri.parse("file://" + onlypath + "/"
							+ tv_filename.getText().toString()));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mplayer.setPlaybackParams(mplayer.getPlaybackParams().setSpeed(
						speed));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			mplayer.prepare();

		} catch (IllegalStateException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		}

		System.out.println(mplayer.getDuration() / 1000 + " ");
	}

	/**
	 * Frees the player and resets the UI; clearing playStarted also ends SeekThread.
	 */
	void mpStop() {
		mpPlay.setBackgroundResource(R.drawable.play_70);

		if (mplayer != null) {
			// stop, reset and release share one try block, and the state below is cleared even
			// when they throw.
			try {
				mplayer.stop();
				mplayer.reset();
				mplayer.release();

			} catch (Exception e) {
				e.printStackTrace();

			}

			// setProgress here reports fromUser false, so the seek listener does not seek.
			seekBar.setProgress(0);
			playStarted = false;
			fPause = false;
			mplayer = null;

			// The elapsed chronometer is never started, so setting its base to now makes it show
			// zero.
			if (chronElapsed != null) {
				chronElapsed.stop();
				chronElapsed.setBase(SystemClock.elapsedRealtime());

			}
		}

		// Reloads the interstitial after each stop so one may be ready for the next start.
		if (!SampleTabsWithIcons.interstitial.isLoaded())
		{
			SampleTabsWithIcons.interstitial.loadAd(SampleTabsWithIcons.adRequest);
		}
	}

	/**
	 * Does no UI work itself. Each tick posts a runnable to handler, which moves the seek bar to
	 * the player's position. When the player has stopped without a user pause, the runnable treats
	 * playback as finished and calls mpStop.
	 */
	class SeekThread extends Thread {
		@Override
		public void run() {
			System.out.println("스레드1");
			while (playStarted && seekThread == this) {

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				// Rechecked after the sleep so nothing is posted once a stop has cleared the flag
				// during it.
				if (playStarted == true) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (seekBar != null && mplayer != null) {
								try {

									seekBar.setProgress(mplayer
											.getCurrentPosition());

									// Not playing and not paused means the file reached its end;
									// mpStop then nulls mplayer, so the return skips the
									// chronometer update below.
									if (!mplayer.isPlaying() && !fPause) {

										System.out.println("들어오면 안된다  ");
										mpStop();
										return;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								return;
							}
							// Backdating the base by the position makes the unstarted chronometer
							// display it, so 65000 ms reads 01:05.
							chronElapsed.setBase(SystemClock.elapsedRealtime()
									- mplayer.getCurrentPosition());

						}

					});

				}
			}
		}
	}
}
