/*
 * Tests Page_Check, the first screen. It covers the permission request and the notice shown on a
 * denial, skipping the check while recording, first-start defaults, reading back or replacing the
 * saved recording folder, and the ad image loaded from a URL.
 */
package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.viewpagerindicator.IconPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/** Opening the app, and what its first screen sets up. */
public class PageCheckTest extends AppTestBase {

	final File sd = Environment.getExternalStorageDirectory();
	/**
	 * The same path file that Page_FileSet writes on OK.
	 */
	final File pathFile = new File(sd, ".vsVoice_/.pathfile.txt");

	@Test
	public void grantedPermissionsOpenThreeTabsWithIcons() {
		SampleTabsWithIcons tabs = openTabs();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("RECORD", pager.getAdapter().getPageTitle(0));
		assertEquals("PLAY", pager.getAdapter().getPageTitle(1));
		assertEquals("SETTINGS", pager.getAdapter().getPageTitle(2));
		// The pager's adapter also supplies tab icons, and the settings tab's icon is checked
		// here.
		assertEquals(R.drawable.settings70, ((IconPagerAdapter) pager.getAdapter()).getIconResId(2));
	}

	@Test
	public void aDenialShowsTheNoticeWhoseButtonsCloseOrOpenSettings() {
		// Permissions are not granted here, so Page_Check asks for them. The requested list is
		// reused to fake the answers.
		Page_Check check = Robolectric.buildActivity(Page_Check.class).setup().get();
		String[] asked = shadowOf(check).getLastRequestedPermission().requestedPermissions;
		// Clearing first means the null check at 732 only sees screens started after the answer.
		shadowOf(check).clearNextStartedActivities();
		// One denied permission out of two is enough to show the notice, and no tabs screen is
		// started.
		check.onRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Set permissions", shadowOf(notice).getMessage());
		assertEquals(null, shadowOf(check).getNextStartedActivity());

		// The negative button opens this app's details page in system settings, using a package
		// URI.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent settings = shadowOf(check).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.obvivia.gvoice", settings.getDataString());

		// A second answer, this time with all permissions denied, shows the notice again. Its
		// positive button closes Page_Check.
		check.onRequestPermissionsResult(1, asked,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(check.isFinishing());
	}

	@Test
	public void aRunningRecordingSkipsTheCheck() {
		// While a recording runs, no permission request is made and Page_Check goes straight to
		// the tabs.
		RecMicToMp3.mIsRecording = true;
		Page_Check check = Robolectric.buildActivity(Page_Check.class).setup().get();
		assertEquals(null, shadowOf(check).getLastRequestedPermission());
		follow(check, SampleTabsWithIcons.class);
	}

	@Test
	public void firstStartStoresDefaultsAndCreatesTheFolderAndPathFile() throws Exception {
		openTabs();
		Show_MySharePreferences shared = new Show_MySharePreferences(app);
		// Defaults are stored as strings: sample rate 44100, bitrate 192, quality label "Good"
		// with value "3".
		assertEquals("44100", shared.getValue("sample_n", "-1"));
		assertEquals("192", shared.getValue("bit_n", "-1"));
		assertEquals("Good", shared.getValue("q_n", "-1"));
		assertEquals("3", shared.getValue("q_n_n", "-1"));
		File voice = new File(sd, "vsVoice");
		assertTrue(voice.isDirectory());
		assertEquals(voice.toString(), Data_Class.rPath);
		// The path file holds the folder followed by one newline.
		assertEquals(voice + "\n", read(pathFile));
	}

	@Test
	public void aSavedFolderIsReadBackAndAnUnwritableOneFallsBack() throws Exception {
		File saved = new File(sd, "mine");
		// The path file's folder is created first so it can be written before the app's first
		// start.
		pathFile.getParentFile().mkdirs();
		write(pathFile, saved.toString());
		openTabs();
		assertEquals(saved.toString(), Data_Class.rPath);
		assertTrue(saved.isDirectory());

		File plainFile = new File(sd, "plain");
		write(plainFile, "x");
		// A path under a plain file can never become a directory. The app falls back to vsVoice
		// and rewrites the path file with it.
		write(pathFile, new File(plainFile, "sub").toString());
		openTabs();
		assertEquals(new File(sd, "vsVoice").toString(), Data_Class.rPath);
		assertEquals(new File(sd, "vsVoice") + "\n", read(pathFile));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAdThatIsNoImageIsSkippedAndOneThatCantBeCachedStillShows() throws Exception {
		SampleTabsWithIcons tabs = openTabs();
		ImageView ad = (ImageView) tabs.findViewById(R.id.imageview_ads);
		File text = new File(sd, "ad.txt");
		// A text file given as the ad leaves the image without a click listener.
		write(text, "no image");
		downFromURL(tabs, text);
		assertFalse(ad.hasOnClickListeners());

		File cache = new File(sd, ".vsVoice");
		cache.delete();
		// A plain file where the .vsVoice cache folder would go means the ad cannot be cached. The
		// 4 by 4 PNG must still appear and be clickable.
		write(cache, "a file where the cache folder goes");
		File png = new File(sd, "ad.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		downFromURL(tabs, png);
		assertTrue(ad.hasOnClickListeners());
		assertEquals(4, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
	}

	/** As testAd does: from a background thread, then the main looper runs what it posted. */
	static void downFromURL(final SampleTabsWithIcons tabs, final File image) throws Exception {
		// DownFromURL runs on a background thread and is joined. idle then runs whatever it posted
		// to the main looper.
		Thread t = new Thread(() -> tabs.DownFromURL(image.toURI().toString()));
		t.start();
		t.join();
		idle();
	}

	static void write(File f, String text) throws Exception {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	static String read(File f) throws Exception {
		// Reads the whole file as UTF-8 so comparisons include the trailing newline.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}
}
