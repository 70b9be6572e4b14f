/*
 * Shows the subdirectories of a path as a plain text list sorted by name. A tapped row is turned
 * back into a path and passed to setPath. setPath is the one place that rebuilds the adapter,
 * stores mPath and notifies the listener. It must run once before any tap, because the click
 * handler resolves names against mPath.
 */
package com.obvivia.gvoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Folder browser: lists the subfolders of the current path, with ".." first where there is a
 * parent. A tap moves into that folder and fires OnPathChangedListener.
 */
public class FileList extends ListView {

	private String mPath;
	private OnPathChangedListener mOnPathChangedListener;

	public FileList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = (String) parent.getItemAtPosition(position);
				// ".." takes the parent of mPath. Any other name is joined onto it, so "/sd" and
				// "sub" give "/sd/sub".
				setPath(name.equals("..") ? new File(mPath).getParent() : new File(mPath, name).getPath());
			}
		});
	}

	public void setPath(String path) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory. The list then holds
		// only ".." or nothing.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) names.add(f.getName());
			}
		}
		Collections.sort(names);
		// ".." is added after sorting so it stays first. It is left out at a root, where getParent
		// is null, so going up can never produce a null path.
		if (new File(path).getParent() != null) names.add(0, "..");
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		// mPath is set before the listener runs, so getPath inside onChanged already returns the
		// new path.
		mPath = path;
		if (mOnPathChangedListener != null) mOnPathChangedListener.onChanged(path);
	}

	public String getPath() {
		return mPath;
	}

	public void setOnPathChangedListener(OnPathChangedListener listener) {
		mOnPathChangedListener = listener;
	}
}
