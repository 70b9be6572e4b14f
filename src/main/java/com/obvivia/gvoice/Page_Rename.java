/*
 * Renames an mp3 file to a name the user types. The edit box starts with the "fn" extra cut at its
 * first dot. On confirm, the file at "mp3path" is moved to "onlypath" plus the new name with
 * ".mp3". The old MediaStore row is removed and a media scan of the new file is requested. The
 * caller gets the new file name under "name" with RESULT_OK.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

public class Page_Rename extends Activity {

	EditText edittext_rename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_rename);
		edittext_rename = (EditText) findViewById(R.id.edittext_rename);
		// These fields are declared near the bottom of the class and must be set here before
		// mp3Split runs.
		fname = getIntent().getStringExtra("fn");
		mp3path = getIntent().getStringExtra("mp3path");
		onlypath = getIntent().getStringExtra("onlypath");

		edittext_rename.setText(mp3Split());
		// Selecting all text lets the first keystroke replace the prefilled name.
		edittext_rename.selectAll();
		System.out.println(mp3path);
		findViewById(R.id.bt_rename_no).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.bt_rename_yes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String str = edittext_rename.getText().toString();
						// A blank or whitespace-only name is rejected with a toast and the page
						// stays open.
						if (str.trim().equals(""))
							Toast.makeText(getApplicationContext(),
									R.string.rename_check, Toast.LENGTH_SHORT)
									.show();
						else {

							File f = new File(mp3path), ff;
							// ".mp3" is always appended and the text is not trimmed, so "a b "
							// becomes "a b .mp3".
							ff = new File(onlypath + "/" + str + ".mp3");

							System.out.println(mp3path);
							System.out.println(ff.toString());
							// When renameTo returns false, the file keeps its old name and only an
							// error toast is shown.
							if (f.renameTo(ff)) {

								// Media store errors are ignored because the rename has already
								// happened on disk, so the result is still returned.
								try {
									DeleteMP3FromMediaStore(getApplication(),
											f.toString());
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
											Uri.parse("file://" + ff.toString())));
								} catch (Exception e) {

								}

								Intent it = new Intent();
								it.putExtra("name", str + ".mp3");
								setResult(RESULT_OK, it);
								finish();

							} else {
								Toast.makeText(getApplicationContext(),
										"error", Toast.LENGTH_SHORT).show();

							}
						}
					}
				});

	}

	String fname;
	String mp3path;
	String onlypath;

	/**
	 * Keeps the text before the first dot, so "song.v2.mp3" becomes "song"; a name with no dot
	 * comes back whole.
	 */
	String mp3Split() {

		return fname.split("\\.")[0];
	}

	/**
	 * Gets the audio content Uri for the volume holding the path and deletes rows whose _data
	 * column equals the old path.
	 */
	public void DeleteMP3FromMediaStore(Context context, String path) {

		Uri rootUri = MediaStore.Audio.Media.getContentUriForPath(path);

		context.getContentResolver().delete(rootUri, "_data=?",
				new String[] { path });

	}

}
