/*
 * Drives the folder chooser from the settings tab through the same screens a user sees: opening
 * it, moving between folders, and confirming or cancelling. Each test then checks the settings
 * text, Data_Class.rPath, the play list, and a fresh start that reads the saved path file.
 */
package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

/** Choosing the recording folder from the settings tab. */
public class FolderTest extends AppTestBase {

	final File sd = Environment.getExternalStorageDirectory();
	final File voice = new File(sd, "vsVoice");
	final File sub = new File(sd, "sub");
	SampleTabsWithIcons tabs;

	@Before
	public void settingsTab() throws Exception {
		// sub gets one file so the play list shows exactly one row once sub is chosen. A file is
		// not a directory, so the chooser never lists it.
		sub.mkdirs();
		new File(sub, "talk.mp3").createNewFile();
		tabs = openTabs();
		showTab(tabs, 2);
	}

	Page_FileSet openChooser() {
		click(tabs, R.id.ly_pass_click);
		return follow(tabs, Page_FileSet.class);
	}

	/**
	 * Clicks every row whose text equals name. If no row matches, nothing is clicked and nothing
	 * fails.
	 */
	static void tapFolder(Page_FileSet chooser, String name) {
		ListView folders = (ListView) chooser.findViewById(R.id.filelist);
		for (int i = 0; i < folders.getAdapter().getCount(); i++)
			if (name.equals(folders.getAdapter().getItem(i))) shadowOf(folders).performItemClick(i);
		idle();
	}

	static String text(SampleTabsWithIcons a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aChosenFolderBecomesTheRecordingFolderNowAndAtTheNextStart() {
		Page_FileSet chooser = openChooser();
		assertEquals(voice.toString(), ((TextView) chooser.findViewById(R.id.tv_fileset_path)).getText().toString());
		// The chooser starts in vsVoice. ".." moves up to external storage, where sub is listed.
		tapFolder(chooser, "..");
		tapFolder(chooser, "sub");
		assertEquals(sub.toString(), ((TextView) chooser.findViewById(R.id.tv_fileset_path)).getText().toString());
		tapText(chooser, "OK");
		returnResult(tabs, chooser);

		assertEquals(sub.toString(), text(tabs, R.id.tab3_pass_show));
		assertEquals(sub.toString(), Data_Class.rPath);
		ListView list = (ListView) tabs.findViewById(R.id.list_file);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("talk.mp3", ((ClassFilelist) list.getAdapter().getItem(0)).filename);

		// Clearing rPath before opening the tabs again proves the folder comes back from the path
		// file, not from static state left over in memory.
		Data_Class.rPath = null;
		openTabs();
		assertEquals(sub.toString(), Data_Class.rPath);
	}

	@Test
	public void cancelChangesNothing() {
		Page_FileSet chooser = openChooser();
		// Moving away and then cancelling checks that the browsed folder is thrown away.
		tapFolder(chooser, "..");
		tapText(chooser, "Cancel");
		returnResult(tabs, chooser);
		assertEquals(voice.toString(), text(tabs, R.id.tab3_pass_show));
		assertEquals(voice.toString(), Data_Class.rPath);
		Data_Class.rPath = null;
		openTabs();
		assertEquals(voice.toString(), Data_Class.rPath);
	}
}
