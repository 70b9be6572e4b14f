package com.obvivia.gvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per recording: the entry's icon and file name. It holds the list it was given, so a
 * change to Fragment_2.arrFile shows after notifyDataSetChanged.
 */
public class Adapter_FileList extends ArrayAdapter<ClassFilelist> {

	private final int layout;

	public Adapter_FileList(Context context, int layout, ArrayList<ClassFilelist> arrFile) {
		super(context, layout, arrFile);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in place; only a missing one is inflated, with attach false
		// because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		// The item comes from the list given to the constructor, so rows follow changes to it
		// after notifyDataSetChanged.
		ClassFilelist item = getItem(position);
		((ImageView) convertView.findViewById(R.id.img_file)).setImageResource(item.img);
		((TextView) convertView.findViewById(R.id.tv_filename)).setText(item.filename);
		return convertView;
	}
}
