/*
 * Lets the user pick one of seven quality labels from string resources and returns it to the
 * caller. onCreate checks the box whose label equals the stored "q_n" value. A tap handled by
 * onclick stores that label under "q_n" and its index under "q_n_n", saves, and finishes with
 * RESULT_OK and the label in parentheses under "n". onclick2 finishes with RESULT_CANCELED and
 * writes nothing.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class Page_Quality extends Activity {

	Show_MySharePreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_quality);
		shared = new Show_MySharePreferences(getApplicationContext());
		// With nothing stored, the default quality3 text leads to ch_q_3 being checked.
		String strCh =shared.getValue("q_n", getString(R.string.quality3));
		
		// The comparison uses the current resource text, so a value stored under a different
		// locale matches no branch and no box is checked.
		if(strCh.equals(getString(R.string.quality0)))
			((CheckBox)findViewById(R.id.ch_q_0)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality1)))
			((CheckBox)findViewById(R.id.ch_q_1)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality2)))
			((CheckBox)findViewById(R.id.ch_q_2)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality3)))
			((CheckBox)findViewById(R.id.ch_q_3)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality4)))
			((CheckBox)findViewById(R.id.ch_q_4)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality5)))
			((CheckBox)findViewById(R.id.ch_q_5)).setChecked(true);
		else if (strCh.equals(getString(R.string.quality6)))
			((CheckBox)findViewById(R.id.ch_q_6)).setChecked(true);
	}

	/**
	 * For example, tapping ly_page_q_2 stores q_n as the quality2 text and q_n_n as "2", and
	 * returns "(" plus that text plus ")" under "n".
	 */
	public void onclick(View v) {
		Intent it = new Intent();
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		// An id not listed here writes no preference but still returns RESULT_OK with "()".
		switch (v.getId()) {
		case R.id.ly_page_q_0:
			shared.setValue("q_n", getString(R.string.quality0));
			shared.setValue("q_n_n", "0");
			sb.append(getString(R.string.quality0));
			break;
		case R.id.ly_page_q_1:
			shared.setValue("q_n", getString(R.string.quality1));
			shared.setValue("q_n_n", "1");
			sb.append(getString(R.string.quality1));
			break;
		case R.id.ly_page_q_2:
			shared.setValue("q_n", getString(R.string.quality2));
			shared.setValue("q_n_n", "2");
			sb.append(getString(R.string.quality2));
			break;
		case R.id.ly_page_q_3:
			shared.setValue("q_n", getString(R.string.quality3));
			shared.setValue("q_n_n", "3");
			sb.append(getString(R.string.quality3));
			break;
		case R.id.ly_page_q_4:
			shared.setValue("q_n", getString(R.string.quality4));
			shared.setValue("q_n_n", "4");
			sb.append(getString(R.string.quality4));
			break;
		case R.id.ly_page_q_5:
			shared.setValue("q_n", getString(R.string.quality5));
			shared.setValue("q_n_n", "5");
			sb.append(getString(R.string.quality5));
			break;
		case R.id.ly_page_q_6:
			shared.setValue("q_n", getString(R.string.quality6));
			shared.setValue("q_n_n", "6");
			sb.append(getString(R.string.quality6));
			break;

		}
		sb.append(")");
		it.putExtra("n", sb.toString());
		// One save after the switch covers both keys written in the chosen case.
		shared.save();
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Cancel returns no intent, so the caller gets RESULT_CANCELED with null data.
	 */
	public void onclick2(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

}
