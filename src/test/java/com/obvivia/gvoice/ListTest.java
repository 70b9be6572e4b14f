/*
 * Tests the play tab's list and the popup it opens for a recording. The recordings are three empty
 * files with chosen modification times, and the shadowed media player reports every source as 5000
 * ms long.
 */
package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The play tab's list, and its popup's play, rename, delete and share. */
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class ListTest extends AppTestBase {

	File folder = new File(Environment.getExternalStorageDirectory(), "vsVoice");
	SampleTabsWithIcons tabs;
	ListView list;

	@Before
	public void threeRecordings() throws Exception {
		folder.mkdirs();
		String[] names = { "old.mp3", "newest.mp3", "middle.mp3" };
		// Names and times are given out of order. Neither alphabetical order nor creation order
		// matches the newest-first order that the list must show.
		long[] times = { 1000000, 3000000, 2000000 };
		for (int i = 0; i < 3; i++) {
			File f = new File(folder, names[i]);
			f.createNewFile();
			f.setLastModified(times[i]);
		}
		// Every source reports 5000 ms, so the popup shows "00:05" and the seek bar's maximum is
		// 5000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		tabs = openTabs();
		showTab(tabs, 1);
		list = (ListView) tabs.findViewById(R.id.list_file);
	}

	/** The name that row i of the list shows. */
	String row(int i) {
		// Builds a fresh row through the adapter's getView, with no recycled view, and reads its
		// file name text.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_filename)).getText().toString();
	}

	Page_ListPop tapRow(int i) {
		// Taps the row, then follow checks that Page_ListPop was the next screen asked for and
		// starts it.
		shadowOf(list).performItemClick(i);
		return follow(tabs, Page_ListPop.class);
	}

	@Test
	public void everyRecordingIsListedNewestFirst() {
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("newest.mp3", row(0));
		assertEquals("middle.mp3", row(1));
		assertEquals("old.mp3", row(2));
	}

	@Test
	public void aTappedRowPlaysPausesResumesStopsAndChangesSpeed() throws Exception {
		Page_ListPop pop = tapRow(1);
		assertEquals("middle.mp3", ((TextView) pop.findViewById(R.id.tv_pop_name)).getText().toString());
		assertEquals("00:05", ((Chronometer) pop.findViewById(R.id.c2)).getText().toString());
		SeekBar seekBar = (SeekBar) pop.findViewById(R.id.seekbar);

		// The player is read from the popup before play. The check at 601 that it reached END
		// shows play released it, so the current player is read again at 599.
		MediaPlayer opened = ReflectionHelpers.getField(pop, "mplayer");
		click(pop, R.id.bt_mp3_play);
		MediaPlayer player = ReflectionHelpers.getField(pop, "mplayer");
		assertTrue(player.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(opened).getState());
		assertEquals(5000, seekBar.getMax());
		assertEquals(R.drawable.stop_70, shadowOf(pop.findViewById(R.id.bt_mp3_play).getBackground()).getCreatedFromResId());
		click(pop, R.id.bt_speed_2);
		assertEquals(2f, player.getPlaybackParams().getSpeed(), 0);
		// Moves the looper clock two seconds on, then polls for up to ten real seconds, idling
		// between 50 ms sleeps. The poll stops once the seek bar leaves 0, and progress is then
		// expected at about 2000 ms, within 100.
		idleFor(2);
		for (long end = System.currentTimeMillis() + 10000; seekBar.getProgress() == 0 && System.currentTimeMillis() < end; idle())
			Thread.sleep(50);
		assertEquals(2000, seekBar.getProgress(), 100);
		assertEquals("00:02", ((Chronometer) pop.findViewById(R.id.c1)).getText().toString());

		// The play button toggles between pause and resume. Stop ends the player, sets progress
		// back to 0 and shows the play icon again.
		click(pop, R.id.bt_mp3_play);
		assertFalse(player.isPlaying());
		click(pop, R.id.bt_mp3_play);
		assertTrue(player.isPlaying());
		click(pop, R.id.bt_mp3_stop);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(0, seekBar.getProgress());
		assertEquals(R.drawable.play_70, shadowOf(pop.findViewById(R.id.bt_mp3_play).getBackground()).getCreatedFromResId());
	}

	@Test
	public void renameRefusesABlankNameThenRenamesTheFileTheRowAndTheTitle() {
		Page_ListPop pop = tapRow(0);
		click(pop, R.id.ly_pop_rename);
		Page_Rename rename = follow(pop, Page_Rename.class);
		EditText name = (EditText) rename.findViewById(R.id.edittext_rename);
		// The rename field starts with the file name without ".mp3". Typing "meeting" later yields
		// "meeting.mp3".
		assertEquals("newest", name.getText().toString());
		name.setText("  ");
		// A name of only spaces is refused with a toast, and the rename screen stays open.
		click(rename, R.id.bt_rename_yes);
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(rename.isFinishing());

		name.setText("meeting");
		click(rename, R.id.bt_rename_yes);
		assertTrue(rename.isFinishing());
		// The popup only updates the file, the row and its title once it receives the rename
		// screen's result.
		returnResult(pop, rename);
		assertFalse(new File(folder, "newest.mp3").exists());
		assertTrue(new File(folder, "meeting.mp3").exists());
		assertEquals("meeting.mp3", row(0));
		assertEquals("meeting.mp3", ((TextView) pop.findViewById(R.id.tv_pop_name)).getText().toString());
	}

	@Test
	public void deleteNoKeepsTheFileAndYesRemovesTheFileTheRowAndThePopup() {
		Page_ListPop pop = tapRow(1);
		click(pop, R.id.ly_pop_delete);
		Page_Delete delete = follow(pop, Page_Delete.class);
		// No closes only the delete screen, and the file is kept.
		click(delete, R.id.bt_delete_no);
		assertTrue(delete.isFinishing());
		assertFalse(pop.isFinishing());
		assertTrue(new File(folder, "middle.mp3").exists());

		click(pop, R.id.ly_pop_delete);
		delete = follow(pop, Page_Delete.class);
		// Yes closes both screens. The list drops from 3 rows to 2, and old.mp3 moves up to row 1.
		click(delete, R.id.bt_delete_yes);
		assertTrue(delete.isFinishing());
		assertTrue(pop.isFinishing());
		assertFalse(new File(folder, "middle.mp3").exists());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("old.mp3", row(1));
	}

	@Test
	public void shareOffersTheFileThroughTheFileProvider() {
		Page_ListPop pop = tapRow(2);
		click(pop, R.id.ly_pop_share);
		// Share starts a chooser that wraps ACTION_SEND. Its stream is a content URI under the
		// app's fileprovider authority, not a plain file path.
		Intent chooser = shadowOf(pop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("content://com.obvivia.gvoice.fileprovider/external/vsVoice/old.mp3"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
