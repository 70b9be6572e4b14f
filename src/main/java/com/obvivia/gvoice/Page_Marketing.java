/*
 * Shows a checkbox bound to the "marketing" preference held in Show_MySharePreferences. On first
 * open it seeds the preference as accepted, and each toggle writes the matching value back and
 * saves at once.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Page_Marketing extends Activity {

	CheckBox cb_mar;
	Show_MySharePreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_marketing);
		cb_mar = (CheckBox) findViewById(R.id.cb_marketing);

		shared = new Show_MySharePreferences(getApplicationContext());

		// "0" = marketing accepted, "1" = declined; defaults to accepted
		if (shared.getValue("marketing", "-1").equals("-1")) {
			// "-1" only marks a missing key; writing and saving "0" here makes every later read
			// see the accepted state.
			shared.setValue("marketing", "0");
			shared.save();
		}

		System.out.println("" + shared.getValue("marketing", "-1"));
		// Any stored value other than "0" or "1" leaves the checkbox at its layout default.
		if (shared.getValue("marketing", "-1").equals("0"))
			cb_mar.setChecked(true);
		else if (shared.getValue("marketing", "-1").equals("1"))
			cb_mar.setChecked(false);

		cb_mar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The listener is attached only to cb_marketing, so this case is the one that
				// runs.
				switch (buttonView.getId()) {
				case R.id.cb_marketing:
					if (isChecked)
						shared.setValue("marketing", "0");
					else
						shared.setValue("marketing", "1");

					// Saving on every toggle keeps the stored choice in step with the checkbox
					// without a separate confirm step.
					shared.save();

				}

			}
		});

	}

}
