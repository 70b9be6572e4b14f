package com.obvivia.gvoice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Screen with a single checkbox that mirrors the "marketing" preference. Every toggle is written
 * and saved at once.
 */
public class Page_Marketing extends Activity {

	CheckBox cb_mar;
	Show_MySharePreferences shard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_marketing);
		cb_mar = (CheckBox) findViewById(R.id.cb_marketing);

		shard = new Show_MySharePreferences(getApplicationContext());

		// "0" = marketing accepted, "1" = declined; defaults to accepted
		if (shard.getValue("marketing", "-1").equals("-1")) {
			shard.setValue("marketing", "0");
			shard.save();
		}

		System.out.println("" + shard.getValue("marketing", "-1"));
		// A stored value other than "0" or "1" leaves the checkbox in its layout default state.
		if (shard.getValue("marketing", "-1").equals("0"))
			cb_mar.setChecked(true);
		else if (shard.getValue("marketing", "-1").equals("1"))
			cb_mar.setChecked(false);

		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not write it back.
		cb_mar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				switch (buttonView.getId()) {
				case R.id.cb_marketing:
					if (isChecked)
						shard.setValue("marketing", "0");
					else
						shard.setValue("marketing", "1");

					shard.save();

				}

			}
		});

	}

}
