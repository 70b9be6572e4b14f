/*
 * Lets the user pick a recording bit rate from nine choices between 8 and 320. The choice is
 * stored under "bit_n" in Show_MySharePreferences, and a label is handed back to the calling
 * activity. onCreate ticks the checkbox that matches the stored value. onclick saves the choice
 * and finishes with RESULT_OK, while onclick2 finishes with RESULT_CANCELED.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class Page_Bit extends Activity {

	Show_MySharePreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_bit);

		shared = new Show_MySharePreferences(getApplicationContext());
		// With no saved value, "192" is used, the default that the app stores and records with.
		String strCh=shared.getValue("bit_n","192");

		// Only the matching box is checked, so a stored value outside the nine listed leaves every
		// box clear.
		if(strCh.equals("320")){
			((CheckBox)findViewById(R.id.ch_bit_320)).setChecked(true);
		}else if(strCh.equals("256")){
			((CheckBox)findViewById(R.id.ch_bit_256)).setChecked(true);
		}else if(strCh.equals("192")){
			((CheckBox)findViewById(R.id.ch_bit_192)).setChecked(true);
		}else if(strCh.equals("128")){
			((CheckBox)findViewById(R.id.ch_bit_128)).setChecked(true);
		}else if(strCh.equals("96")){
			((CheckBox)findViewById(R.id.ch_bit_96)).setChecked(true);
		}else if(strCh.equals("64")){
			((CheckBox)findViewById(R.id.ch_bit_64)).setChecked(true);
		}else if(strCh.equals("32")){
			((CheckBox)findViewById(R.id.ch_bit_32)).setChecked(true);
		}else if(strCh.equals("16")){
			((CheckBox)findViewById(R.id.ch_bit_16)).setChecked(true);
		}else if(strCh.equals("8")){
			((CheckBox)findViewById(R.id.ch_bit_8)).setChecked(true);
		}


	}

	/**
	 * Maps the tapped row's id to a stored value and a label wrapped in parentheses for the "n"
	 * extra; tapping the 128 row stores "128" and returns "(128kbsp)". An id missing from the
	 * switch leaves "bit_n" unchanged but still returns RESULT_OK with "()".
	 */
	public void onclick(View v) {
		Intent it = new Intent();
		StringBuffer sb=new StringBuffer();
		sb.append("(");

		switch (v.getId()) {

		case R.id.ly_page_bit_320:
			shared.setValue("bit_n", "320");
			sb.append("320kbsp");
			break;
		case R.id.ly_page_bit_256:
			shared.setValue("bit_n", "256");
			sb.append("256kbsp");
			break;
		case R.id.ly_page_bit_192:
			shared.setValue("bit_n", "192");
			sb.append("192kbsp");
			break;
		case R.id.ly_page_bit_128:
			shared.setValue("bit_n", "128");
			sb.append("128kbsp");
			break;
		case R.id.ly_page_bit_96:
			shared.setValue("bit_n", "96");
			sb.append("96kbsp");
			break;

		case R.id.ly_page_bit_64:
			shared.setValue("bit_n", "64");
			sb.append("64kbsp");
			break;
		case R.id.ly_page_bit_32:
			shared.setValue("bit_n", "32");
			sb.append("32kbsp");
			break;
		case R.id.ly_page_bit_16:
			shared.setValue("bit_n", "16");
			sb.append("16kbsp");
			break;
		case R.id.ly_page_bit_8:
			shared.setValue("bit_n", "8");
			sb.append("8kbsp");
			break;
		}
		
		sb.append(")");
		it.putExtra("n",sb.toString());
		// save runs once after the switch, so the value set in whichever branch matched is written
		// before the result is returned.
		shared.save();
		setResult(RESULT_OK, it);
		finish();
	}

	public void onclick2(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
