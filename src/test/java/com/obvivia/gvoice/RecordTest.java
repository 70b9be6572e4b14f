/*
 * Records from the record tab through Service_Rec, with the microphone replaced by a source gated
 * on a semaphore. The test therefore decides exactly how many buffers the recorder reads, and can
 * compare MP3 sizes. Starting and stopping the service are done by hand, as the system would, and
 * toasts from the recorder's handler messages are awaited by polling.
 */
package com.obvivia.gvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.Chronometer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Record, pause and resume, stop, from the record tab. */
public class RecordTest extends AppTestBase {

	/** The microphone: each read waits until the test hands it one buffer of a tone. */
	final Semaphore buffers = new Semaphore(0);
	SampleTabsWithIcons tabs;
	ServiceController<Service_Rec> service;

	@Before
	public void microphone() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// With no buffer handed over within 20 ms, a read returns 0. RecMicToMp3 skips
					// a read of 0 and keeps checking mIsRecording, so stop still works while the
					// test is not feeding it.
					if (!buffers.tryAcquire(20, TimeUnit.MILLISECONDS)) return 0;
				} catch (InterruptedException e) {
					return 0;
				}
				// Fills the buffer with a 16-bit little-endian sine of amplitude 8000, low byte
				// first. Every buffer starts at the same phase, so equal counts of buffers encode
				// the same.
				for (int i = 0; i + 1 < size; i += 2) {
					short s = (short) (8000 * Math.sin(i * 0.05));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				return size;
			}
		});
		tabs = openTabs();
	}

	/** Hands the recorder n buffers and waits until it has used them and reads again. */
	void feed(int n) throws Exception {
		buffers.release(n);
		long end = System.currentTimeMillis() + 20000;
		// Waits until every permit is taken and the recorder thread is again waiting in
		// tryAcquire. It has then finished encoding and writing the buffers it was given; idle
		// then runs the level points it posted.
		while (buffers.availablePermits() > 0 || !buffers.hasQueuedThreads()) {
			assertTrue("the recorder stopped reading", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
		idle();
	}

	static void awaitToast(String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Toasts follow handler messages sent from the recorder thread, so this loop alternates
		// real sleeps with looper idles.
		while (!ShadowToast.showedToast(text)) {
			assertTrue("no toast " + text, System.currentTimeMillis() < end);
			Thread.sleep(5);
			idle();
		}
	}

	/** Taps start, and runs the service from the intent it started, as the system would. */
	void tapStart() {
		click(tabs, R.id.bt_start);
		// The click only records a start request. The service is built from that intent and sent a
		// start command here.
		Intent it = shadowOf(app).getNextStartedService();
		assertEquals(Service_Rec.class.getName(), it.getComponent().getClassName());
		service = Robolectric.buildService(Service_Rec.class, it).create().startCommand(0, 1);
		idle();
	}

	/** Taps stop, lets the system stop the service, and returns the file the recording saved. */
	File tapStop() throws Exception {
		click(tabs, R.id.bt_stop);
		assertEquals(Service_Rec.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the service stands for the system stopping it after the stop request.
		service.destroy();
		awaitToast("Recording saved");
		ShadowToast.reset();
		// The recording folder must hold only this file. record deletes each file so the next call
		// again finds exactly one.
		File[] files = new File(Data_Class.rPath).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	static long elapsed(Chronometer chronometer) {
		return SystemClock.elapsedRealtime() - chronometer.getBase();
	}

	/** Records with the given numbers of buffers before, during and after a pause; returns the size. */
	long record(int before, int paused, int after) throws Exception {
		tapStart();
		feed(before);
		if (paused > 0) {
			click(tabs, R.id.bt_start);
			feed(paused);
			click(tabs, R.id.bt_start);
		}
		feed(after);
		File mp3 = tapStop();
		long size = mp3.length();
		assertTrue(mp3.delete());
		return size;
	}

	@Test
	public void recordPauseResumeAndStopWriteAnMp3() throws Exception {
		Chronometer chronometer = (Chronometer) tabs.findViewById(R.id.chronometer);
		tapStart();
		awaitToast("Recording started");
		// The service runs in the foreground with notification id 7777 and the text "Recording…".
		assertEquals(7777, shadowOf(service.get()).getLastForegroundNotificationId());
		assertEquals("Recording…", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.text"));
		assertTrue(RecMicToMp3.mIsRecording);
		feed(5);
		// level keeps the largest absolute sample, and the sine peaks near 8000, so the graph's
		// highest point passes 7000.
		assertTrue(Fragment_1.mSeries2.getHighestValueY() > 7000);
		idleFor(3);
		long shown = elapsed(chronometer);

		click(tabs, R.id.bt_start);
		assertTrue(RecMicToMp3.mIsPause);
		// Five seconds of looper time pass during the pause. After resuming, the chronometer's
		// elapsed time still matches what it showed before the pause, within 100 ms.
		idleFor(5);
		click(tabs, R.id.bt_start);
		assertFalse(RecMicToMp3.mIsPause);
		assertEquals(shown, elapsed(chronometer), 100);
		assertEquals("00:03", chronometer.getText().toString());
		idleFor(2);
		assertEquals(shown + 2000, elapsed(chronometer), 100);

		File mp3 = tapStop();
		assertFalse(RecMicToMp3.mIsRecording);
		assertEquals("00:00", chronometer.getText().toString());
		assertEquals(R.drawable.play_200, shadowOf(tabs.findViewById(R.id.bt_start).getBackground()).getCreatedFromResId());
		// The expected name is date, underscore, time with ' between its parts, underscore,
		// digits, then ".mp3".
		assertTrue(mp3.getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d'\\d\\d'\\d\\d_\\d+\\.mp3"));
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		// The file must start with an MPEG audio frame sync: all 8 bits of the first byte and the
		// top 3 bits of the second set.
		assertTrue((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xe0) == 0xe0);
	}

	@Test
	public void pausedAudioIsNotWrittenAndALongerRecordingIsLonger() throws Exception {
		long ten = record(10, 0, 0);
		long twenty = record(20, 0, 0);
		// Ten buffers are read while paused and never encoded. The recording is therefore exactly
		// as large as 20 unpaused buffers.
		long twentyWithPause = record(10, 10, 10);
		assertTrue(ten < twenty);
		assertEquals(twenty, twentyWithPause);
	}

	@Test
	public void theServiceEndingWhilePausedSavesTheRecording() throws Exception {
		tapStart();
		feed(5);
		click(tabs, R.id.bt_start);
		// Destroying the service while paused still saves the recording and clears both the
		// recording and pause flags.
		service.destroy();
		awaitToast("Recording saved");
		assertFalse(RecMicToMp3.mIsRecording);
		assertFalse(RecMicToMp3.mIsPause);
	}

	@Test
	public void aFolderThatCantBeWrittenEndsTheRecordingWithAnError() throws Exception {
		File plainFile = new File(Data_Class.rPath, "plain");
		assertTrue(plainFile.createNewFile());
		// rPath now names a plain file, so the MP3 file cannot be created. The recording ends with
		// the create-file error toast, and mIsRecording is cleared.
		Data_Class.rPath = plainFile.toString();
		tapStart();
		awaitToast("MSG_ERROR_CREATE_FILE");
		assertFalse(RecMicToMp3.mIsRecording);
	}
}
