/*
 * Exercises the settings tab and the looping MP3 player under Robolectric. Each test starts with a
 * fresh tab screen showing tab 2 and a preferences reader over the same app. A choice test taps a
 * settings row, picks a row on the page that opens and returns that page's result. It then checks
 * the label, the stored value, the reopened checkbox and the extra a new recording starts with.
 * The player tests read the page's private mplayer field by reflection to follow each player
 * through its states.
 */
package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The settings rows, and the loop player. */
public class SettingsTest extends AppTestBase {

	SampleTabsWithIcons tabs;
	Show_MySharePreferences shared;

	@Before
	public void settingsTab() {
		tabs = openTabs();
		showTab(tabs, 2);
		shared = new Show_MySharePreferences(app);
	}

	/** Taps a settings row, then a row of the screen it opens, and hands the result back. */
	<T extends Activity> T choose(int settingsRow, Class<T> page, int pageRow) {
		click(tabs, settingsRow);
		T screen = follow(tabs, page);
		// A row of 0 taps Cancel instead, so a page can be reopened to read its checkboxes without
		// changing the stored choice.
		if (pageRow != 0) click(screen, pageRow);
		else tapText(screen, "Cancel");
		// Hands the page's result back to the tab screen so that its result handling runs; the
		// label and preference checks after a choice depend on this.
		returnResult(tabs, screen);
		return screen;
	}

	/**
	 * Reopens the page with Cancel, then reports whether the given box shows the saved choice.
	 */
	boolean checkedOnReopen(int settingsRow, Class<? extends Activity> page, int box) {
		return ((CheckBox) choose(settingsRow, page, 0).findViewById(box)).isChecked();
	}

	String label(int id) {
		return ((TextView) tabs.findViewById(id)).getText().toString();
	}

	/** The extras of the recording that the record tab's start button starts now. */
	Intent nextRecording() {
		showTab(tabs, 0);
		click(tabs, R.id.bt_start);
		// The started service's extras carry the current settings: after the sample-rate test, S
		// is 22050.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void sampleRate() {
		choose(R.id.ly_sample_click, Page_Sample.class, R.id.ly_page_sample_22050);
		assertEquals("(22050Hz)", label(R.id.tab3_samplerate_hz));
		// The preference holds the bare number, while the label wraps it as (22050Hz).
		assertEquals("22050", shared.getValue("sample_n", ""));
		assertTrue(checkedOnReopen(R.id.ly_sample_click, Page_Sample.class, R.id.ch_sample_22050));
		// Cancelling the reopened page leaves the label as it was.
		assertEquals("(22050Hz)", label(R.id.tab3_samplerate_hz));
		assertEquals(22050, nextRecording().getIntExtra("S", 0));
	}

	@Test
	public void bitrate() {
		choose(R.id.ly_bit_click, Page_Bit.class, R.id.ly_page_bit_64);
		assertEquals("(64kbsp)", label(R.id.tab3_bitrate_kbps));
		assertEquals("64", shared.getValue("bit_n", ""));
		assertTrue(checkedOnReopen(R.id.ly_bit_click, Page_Bit.class, R.id.ch_bit_64));
		assertEquals("(64kbsp)", label(R.id.tab3_bitrate_kbps));
		assertEquals(64, nextRecording().getIntExtra("B", 0));
	}

	@Test
	public void quality() {
		choose(R.id.ly_q_click, Page_Quality.class, R.id.ly_page_q_5);
		assertEquals("(Low)", label(R.id.tab3_q_re));
		assertEquals("Low", shared.getValue("q_n", ""));
		// Quality stores both the shown name and its level, and the recording receives level 5 as
		// Q.
		assertEquals("5", shared.getValue("q_n_n", ""));
		assertTrue(checkedOnReopen(R.id.ly_q_click, Page_Quality.class, R.id.ch_q_5));
		assertEquals("(Low)", label(R.id.tab3_q_re));
		assertEquals(5, nextRecording().getIntExtra("Q", 0));
	}

	@Test
	public void marketingConsentStartsAcceptedAndSavesEachChange() {
		click(tabs, R.id.ly_marketing);
		Page_Marketing page = follow(tabs, Page_Marketing.class);
		CheckBox box = (CheckBox) page.findViewById(R.id.cb_marketing);
		assertTrue(box.isChecked());
		// An accepted box is stored as 0 and unticking stores 1, so the value reads inverted
		// against the box.
		assertEquals("0", shared.getValue("marketing", ""));
		box.performClick();
		assertEquals("1", shared.getValue("marketing", ""));
		click(tabs, R.id.ly_marketing);
		assertFalse(((CheckBox) follow(tabs, Page_Marketing.class).findViewById(R.id.cb_marketing)).isChecked());
	}

	@Test
	public void privacyOpensTheEnglishPage() {
		click(tabs, R.id.ly_privacy);
		Intent view = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The default locale gets the English page, while the next test's ko-rKR locale gets the
		// Korean one.
		assertTrue(view.getDataString().endsWith("/privacy_en.php"));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void privacyOpensTheKoreanPageForKorea() {
		click(tabs, R.id.ly_privacy);
		assertTrue(shadowOf(tabs).getNextStartedActivity().getDataString().endsWith("/privacy_kr.php"));
	}

	@Test
	public void rateOpensTheMarketAndThanks() {
		click(tabs, R.id.ly_thanks);
		assertEquals(Uri.parse("market://details?id=com.obvivia.gvoice"), shadowOf(tabs).getNextStartedActivity().getData());
		assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
		// From here on, starting an activity that nothing resolves throws, so the second tap
		// passes only if the row copes with that.
		shadowOf(app).checkActivities(true);
		click(tabs, R.id.ly_thanks);
	}

	@Test
	public void loopPlayerPlaysLoopingRestartsAndStops() {
		// Gives any data source a 5000 ms length with no preparation delay, so playback can start
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		Page_PlayMp3 page = Robolectric.buildActivity(Page_PlayMp3.class,
				new Intent(app, Page_PlayMp3.class).putExtra("mp3path", "/sdcard/a.mp3")).setup().get();
		click(page, R.id.bt_mp3_play);
		MediaPlayer first = ReflectionHelpers.getField(page, "mplayer");
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());
		assertEquals(DataSource.toDataSource("file:///sdcard/a.mp3"), shadowOf(first).getDataSource());
		click(page, R.id.bt_mp3_play);
		MediaPlayer second = ReflectionHelpers.getField(page, "mplayer");
		// A second play ends the first player and starts a new one rather than restarting the old
		// one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(second.isPlaying());
		click(page, R.id.bt_mp3_stop);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
		assertNull(ReflectionHelpers.getField(page, "mplayer"));
	}

	@Test
	public void loopPlayerWithoutAPlayableFileStaysStill() {
		// With no mp3path extra no player is made, and stop must still run with the field null.
		Page_PlayMp3 page = Robolectric.buildActivity(Page_PlayMp3.class).setup().get();
		click(page, R.id.bt_mp3_play);
		assertNull(ReflectionHelpers.getField(page, "mplayer"));
		click(page, R.id.bt_mp3_stop);
	}
}
