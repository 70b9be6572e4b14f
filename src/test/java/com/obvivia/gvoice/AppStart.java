package com.obvivia.gvoice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, not a test: `mvn test -Dtest=AppStart` opens Page_Check as the launcher does,
 * goes on to the tabs, prints what they show and draws the settings tab to target/gvoice.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		SampleTabsWithIcons tabs = openTabs();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// Prints the three tab titles.
		for (int i = 0; i < 3; i++) System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
		showTab(tabs, 2);
		for (int id : new int[] { R.id.tab3_pass_show, R.id.tab3_samplerate_hz, R.id.tab3_bitrate_kbps, R.id.tab3_q_re })
			System.out.println("setting: " + ((TextView) tabs.findViewById(id)).getText());
		// The decor view is drawn into a bitmap of its own size; the NATIVE graphics mode makes
		// the drawing produce real pixels.
		View root = tabs.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/gvoice.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/gvoice.png");
	}
}
