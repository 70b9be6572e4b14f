package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Opens the app as a user does, and follows the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	Application app;

	@Before
	public void resetApp() {
		app = RuntimeEnvironment.getApplication();
		// These static flags outlive a test in the same JVM. A leftover true would make Page_Check
		// skip its check.
		RecMicToMp3.mIsRecording = false;
		RecMicToMp3.mIsPause = false;
	}

	static void idle() {
		// Work posted to the main looper only runs when it is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on by the given seconds. */
	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Page_Check started by the launcher, with the permissions granted as the system would. */
	SampleTabsWithIcons openTabs() {
		// Granting before Page_Check starts means no permission request is answered, and it goes
		// straight on.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
		Page_Check check = Robolectric.buildActivity(Page_Check.class).setup().get();
		SampleTabsWithIcons tabs = follow(check, SampleTabsWithIcons.class);
		idle();
		return tabs;
	}

	/** Shows the tab at index: 0 record, 1 play, 2 settings. */
	static void showTab(SampleTabsWithIcons tabs, int index) {
		((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(index, false);
		idle();
	}

	/** Starts the screen that the given one asked for last, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		// Fails when the screen started is not of the expected type.
		assertEquals(type.getName(), it.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, it).setup().get();
		idle();
		return next;
	}

	/** Hands a finished child's result back to the screen that started it. */
	static void returnResult(Activity parent, Activity child) {
		// Delivers the child's result code and data to the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** Taps the view that shows the given text. */
	static void tapText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match; fails with an index error when no view shows the text.
		found.get(0).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}
}
