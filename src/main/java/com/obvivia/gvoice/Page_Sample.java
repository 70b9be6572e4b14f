/*
 * Lets the user pick one of six sample rates and returns it to the caller. onCreate checks the box
 * matching the stored "sample_n" value, which defaults to "44100". A tap handled by onclick stores
 * the bare number, saves, and finishes with RESULT_OK and the rate plus "Hz" in parentheses under
 * "n". onclick2 finishes with RESULT_CANCELED and writes nothing.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class Page_Sample extends Activity {

	Show_MySharePreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_sample);
		shared = new Show_MySharePreferences(getApplicationContext());

		String strCh = shared.getValue("sample_n", "44100");
	
		// A stored value outside these six strings leaves every box unchecked.
		if (strCh.equals("44100"))
			((CheckBox) findViewById(R.id.ch_sample_44100)).setChecked(true);
		else if (strCh.equals("32000"))
			((CheckBox) findViewById(R.id.ch_sample_32000)).setChecked(true);
		else if (strCh.equals("22050"))
			((CheckBox) findViewById(R.id.ch_sample_22050)).setChecked(true);
		else if (strCh.equals("16000"))
			((CheckBox) findViewById(R.id.ch_sample_16000)).setChecked(true);
		else if (strCh.equals("11025"))
			((CheckBox) findViewById(R.id.ch_sample_11025)).setChecked(true);
		else if (strCh.equals("8000"))
			((CheckBox) findViewById(R.id.ch_sample_8000)).setChecked(true);

	}

	/**
	 * For example, tapping ly_page_sample_22050 stores "22050" under sample_n and returns
	 * "(22050Hz)" under "n".
	 */
	public void onclick(View v) {
		Intent it = new Intent();
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		// Only the number is stored; the "Hz" suffix exists only in the returned label. An
		// unlisted id stores nothing and returns "()".
		switch (v.getId()) {
		case R.id.ly_page_sample_44100:
			shared.setValue("sample_n", "44100");

			sb.append("44100Hz");
			break;
		case R.id.ly_page_sample_32000:
			shared.setValue("sample_n", "32000");
			sb.append("32000Hz");
			break;
		case R.id.ly_page_sample_22050:
			shared.setValue("sample_n", "22050");
			sb.append("22050Hz");
			break;
		case R.id.ly_page_sample_16000:
			shared.setValue("sample_n", "16000");
			sb.append("16000Hz");
			break;
		case R.id.ly_page_sample_11025:
			shared.setValue("sample_n", "11025");
			sb.append("11025Hz");
			break;
		case R.id.ly_page_sample_8000:
			shared.setValue("sample_n", "8000");
			sb.append("8000Hz");
			break;

		}

		sb.append(")");
		it.putExtra("n", sb.toString());
		shared.save();
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Returns no intent, so the caller receives null data with RESULT_CANCELED.
	 */
	public void onclick2(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

}
