package com.obvivia.gvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.jjoe64.graphview.series.DataPoint;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone to an MP3 file on its own thread, encoded by LAME (jump3r). The handler
 * gets 0 when recording starts, 1 when the file is closed, and 2 to 8 for the errors below. Setting
 * mIsRecording to false ends the recording; while mIsPause is true what is read is not written.
 */
public class RecMicToMp3 {

	static final int MSG_REC_STARTED = 0;
	static final int MSG_REC_STOPPED = 1;
	static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	static final int MSG_ERROR_CREATE_FILE = 3;
	static final int MSG_ERROR_REC_START = 4;
	static final int MSG_ERROR_AUDIO_RECORD = 5;
	static final int MSG_ERROR_AUDIO_ENCODE = 6;
	static final int MSG_ERROR_WRITE_FILE = 7;
	static final int MSG_ERROR_CLOSE_FILE = 8;

	/**
	 * Volatile because the UI thread sets these flags while the recording thread reads them on
	 * every loop.
	 */
	public static volatile boolean mIsRecording = false;
	public static volatile boolean mIsPause = false;
	/** True while Fragment_1 exists, so the level graph may be fed. */
	public static volatile boolean mFragmentAlive = false;
	/** Chronometer times that Fragment_1 keeps across a rebuilt view. */
	public static long mTimeBack_start, mTimeBack_pause, SystemBack_pause;

	private final String mFilePath;
	private final int mSampleRate;
	private final int mBitrate;
	private final int mQuality;
	private Handler mHandler;

	public RecMicToMp3(String filePath, int sampleRate, String date, int bitrate, int quality) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
		mBitrate = bitrate;
		mQuality = quality;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void start() {
		mIsRecording = true;
		new Thread() {
			@Override
			public void run() {
				record();
			}
		}.start();
	}

	private void record() {
		int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			send(MSG_ERROR_GET_MIN_BUFFERSIZE);
			return;
		}
		FileOutputStream output;
		try {
			output = new FileOutputStream(mFilePath);
		} catch (FileNotFoundException e) {
			send(MSG_ERROR_CREATE_FILE);
			return;
		}
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
		LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false),
				mBitrate, LameEncoder.CHANNEL_MODE_MONO, mQuality, false);
		byte[] buffer = new byte[minBufferSize];
		// LAME's worst case is 1.25 bytes per sample plus 7200. Here buffer.length counts bytes,
		// twice the samples, so this is more than enough. For example, 4096 bytes gives 7200 +
		// 5120 = 12320.
		byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 1.25)];
		try {
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				send(MSG_ERROR_REC_START);
				return;
			}
			send(MSG_REC_STARTED);
			while (mIsRecording) {
				int readSize = audioRecord.read(buffer, 0, buffer.length);
				// A negative count is an error code from AudioRecord, not a size.
				if (readSize < 0) {
					send(MSG_ERROR_AUDIO_RECORD);
					return;
				}
				// While paused, the microphone is still read so its buffer keeps draining, but
				// nothing is encoded. The file therefore only holds unpaused audio.
				if (readSize == 0 || mIsPause) continue;
				int encResult = encoder.encodeBuffer(buffer, 0, readSize, mp3buffer);
				if (encResult < 0) {
					send(MSG_ERROR_AUDIO_ENCODE);
					return;
				}
				try {
					output.write(mp3buffer, 0, encResult);
				} catch (IOException e) {
					send(MSG_ERROR_WRITE_FILE);
					return;
				}
				// The graph only gets levels of audio that was written.
				postLevel(level(buffer, readSize));
			}
			// encodeFinish flushes the frames the encoder still holds; they must be written before
			// the file is closed.
			int flushResult = encoder.encodeFinish(mp3buffer);
			try {
				output.write(mp3buffer, 0, flushResult);
			} catch (IOException e) {
				send(MSG_ERROR_WRITE_FILE);
				return;
			}
			try {
				output.close();
			} catch (IOException e) {
				send(MSG_ERROR_CLOSE_FILE);
				return;
			}
			send(MSG_REC_STOPPED);
		} finally {
			// The finally block runs on every return, including the error returns. stop is only
			// called while recording, since it throws on a recorder that never started.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) audioRecord.stop();
			audioRecord.release();
			encoder.close();
			try {
				output.close();
			} catch (IOException e) {
			}
		}
	}

	/** The largest amplitude among the 16-bit little-endian samples read. */
	private static int level(byte[] pcm, int size) {
		int max = 0;
		// A trailing odd byte is skipped. For example, bytes 0x00,0x80 make -32768, whose int abs
		// is 32768.
		for (int i = 0; i + 1 < size; i += 2) {
			max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return max;
	}

	/** Appends the level as the graph's next point, on the main thread. */
	private void postLevel(final int y) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The post runs later on the main thread, so Fragment_1 may be gone by then.
				if (mFragmentAlive && Fragment_1.mSeries2 != null) {
					double x = Fragment_1.mSeries2.getHighestValueX() + 1;
					// The next x is one past the highest; the graph scrolls and keeps at most 100
					// points.
					Fragment_1.mSeries2.appendData(new DataPoint(x, y), true, 100);
				}
			}
		});
	}

	/** An error code also ends the recording. */
	private void send(int what) {
		// Only codes 2 to 8 clear mIsRecording; 0 and 1 leave it.
		if (what >= MSG_ERROR_GET_MIN_BUFFERSIZE) mIsRecording = false;
		mHandler.sendEmptyMessage(what);
	}
}
