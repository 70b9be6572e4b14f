/*
 * Asks the user to confirm deleting one recording, whose name and full path arrive as the "fn" and
 * "mp3path" extras. On confirmation the file is deleted, and on success the shared list and the
 * player popup are updated. DeleteMP3FromMediaStore removes the matching media store entry.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class Page_Delete extends Activity {

	TextView tv_fdelete_name;
	String fname,mp3path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_delete);
		tv_fdelete_name=(TextView)findViewById(R.id.tv_delete_fname);
		
		Intent it =getIntent();
		fname=it.getStringExtra("fn");
		mp3path=it.getStringExtra("mp3path");
		
		tv_fdelete_name.setText(fname);

		findViewById(R.id.bt_delete_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File f = new File(mp3path);
				System.out.println(f.toString() +" ");
				// On success the media store row is removed with any error ignored. Then this
				// screen and the Page_ListPop instance held in Page_ListPop.ac are closed, and the
				// entry at Fragment_2.deleteIdx is dropped and the adapter refreshed. deleteIdx
				// must therefore point at this file's entry.
				if (f.delete()) {
					try{
						DeleteMP3FromMediaStore(getApplication(), f.toString());
					}catch (Exception e){}
					finish();
					Page_ListPop.ac.finish();
					Fragment_2.arrFile.remove(Fragment_2.deleteIdx);
					Fragment_2.adapterFilelist.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), R.string.delete_show_delete, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.bt_delete_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Page_Delete.this.finish();
			}
		});

	}


	/**
	 * Chooses the audio content URI for the path's storage volume and deletes rows whose DATA
	 * column equals the full path.
	 */
	public void DeleteMP3FromMediaStore(Context context, String mediaFilePath) {
		Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(mediaFilePath);
		context.getContentResolver().delete(mediaUri, MediaStore.Audio.Media.DATA + "=?", new String[] { mediaFilePath });
	}
}
