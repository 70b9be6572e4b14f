package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Chooses the recording folder. OK returns the browsed folder as extra "n" and writes it to the
 * path file that SampleTabsWithIcons reads at start; Cancel changes nothing.
 */
public class Page_FileSet extends Activity {

	FileList fileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_fileset);
		final TextView tv_path = (TextView) findViewById(R.id.tv_fileset_path);
		fileList = (FileList) findViewById(R.id.filelist);
		fileList.setOnPathChangedListener(new OnPathChangedListener() {
			@Override
			public void onChanged(String newPath) {
				tv_path.setText(newPath);
			}
		});
		// Browsing starts at the current recording folder.
		fileList.setPath(Data_Class.rPath);
	}

	public void onclick(View v) {
		// This is the path file that is read at start; it is written before the result is
		// returned, so the choice also holds at the next start.
		File pf = new File(Environment.getExternalStorageDirectory() + "/.vsVoice_" + File.separator + ".pathfile.txt");
		SampleTabsWithIcons.PathFile_Write(pf, fileList.getPath());
		Intent it = new Intent();
		// The caller reads the chosen folder from extra "n".
		it.putExtra("n", fileList.getPath());
		setResult(RESULT_OK, it);
		finish();
	}

	public void onclick2(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
