/*
 * Recording tab: the first press of the start button starts Service_Rec with the save folder and
 * the sample rate, bit rate and quality stored in shared preferences. Later presses switch pause
 * and resume through the static flags in RecMicToMp3, and the stop button stops the service and
 * resets everything. The chronometer shows recorded time without the paused spans. Its base and
 * the pause times are kept in RecMicToMp3 statics, so a fragment rebuilt mid-recording can show
 * the same time again. onPause drops the graph and its series, and onResume builds them again.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;

/**

 녹음
 녹음 시작버튼 누름 -> 서비스 발동
 한번더 누름 -> 일시정지 -> 일시정지 표시 과 정지한 시간을 변수에 담는다.

 **/

public final class Fragment_1 extends Fragment{

	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreate reads it back.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content"; 
	
	/**
	 * Cached root view, so onCreateView inflates and wires the listeners once per fragment
	 * instance.
	 */
	View v;
	/**
	 * Static and shared across instances; it is null between onPause and onResume, so any reader
	 * must check for null.
	 */
	public static LineGraphSeries<DataPoint> mSeries2; 
	public static Chronometer chronometer;  //스탑 워치

	/**
	 * Drawable for the button background while idle or paused; STOPBUTTON is shown while recording
	 * runs.
	 */
	public	static int STARTBUTTON= R.drawable.play_200;  // 시작 버튼에 올라갈  파일  키는 .... 변수

	public	static int STOPBUTTON= R.drawable.stop_200; // 정지 버튼에 올라갈  파일  키는 .... 변수

	public static Button bt_start;

	File allPath = Environment.getExternalStorageDirectory(); // 기본위치 정의
	Show_MySharePreferences shared; 

	public static Activity ac;

	/**
	 * Example: paused at 5000 ms shown and resumed at realtime 100000, the new base is 95000, so
	 * the display carries on from 0:05.
	 */
	long elapsedAtPause;  // 일시정지 시간값을 넣기

	/**
	 * Set true in onCreate and false when the view is rebuilt during a paused recording; the next
	 * resume sets it true again.
	 */
	boolean mReActivityFlag; // 녹음 중에 화면 나갔다가 다시 들어오면

	GraphView graph2;

	private String mContent = "녹음";
	
	public static Fragment_1 newInstance(String content) {
		Fragment_1 fragment = new Fragment_1();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac=getActivity();
		// Cleared again in onDestroy.
		RecMicToMp3.mFragmentAlive = true;
		mReActivityFlag=true;

		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		if (v == null) {
			v = inflater.inflate(R.layout.fragment_1, container, false);
			shared = new Show_MySharePreferences(getActivity());
			System.out.println("2번");
			chronometer = (Chronometer)v.findViewById(R.id.chronometer);
			bt_start =  (Button)v.findViewById(R.id.bt_start);


			// Restores the display when the view is created while a recording is still in
			// progress.
			if(RecMicToMp3.mIsRecording==true) // 녹음 중이라면
			{
				if(RecMicToMp3.mIsPause==true){ // 녹음중에 일시정지 상태라면

					// shownAtPause is how far the chronometer had run when paused: pause wall time
					// minus the pause-time base.
					long shownAtPause = RecMicToMp3.SystemBack_pause - RecMicToMp3.mTimeBack_pause;
					long sincePause = (SystemClock.elapsedRealtime()-RecMicToMp3.SystemBack_pause);
					// Worked case: pause base 90000, pause time 95000, now 120000 gives
					// shownAtPause 5000, sincePause 25000 and base 115000, so the frozen display
					// reads 5000 ms again.
					chronometer.setBase(RecMicToMp3.SystemBack_pause - shownAtPause + sincePause);
					// Elapsed time at the pause; the resume branch rebuilds the base from it as
					// now - elapsedAtPause.
					elapsedAtPause = SystemClock.elapsedRealtime() - chronometer.getBase();
					// The chronometer is not started here, so it stays frozen until the next
					// resume press.
					bt_start.setBackgroundResource(STARTBUTTON);
					mReActivityFlag=false;
				}
				else { // 녹음 실행 중이라면

					Log.i("bb", "녹음중"+RecMicToMp3.mTimeBack_start);
					bt_start.setBackgroundResource(STOPBUTTON);
					// mTimeBack_start is saved by onDestroy, so the restarted display counts from
					// the original start.
					chronometer.setBase(RecMicToMp3.mTimeBack_start);
					chronometer.start();			
				}
			}



			// graph initialization
			graph2 = (GraphView)v.findViewById(R.id.graph2);
			mSeries2 = new LineGraphSeries<>();
			mSeries2.setThickness(5);
			mSeries2.setColor(Color.rgb(165, 69, 0)); 
			graph2.addSeries(mSeries2); 
			graph2.getViewport().setXAxisBoundsManual(false);
			graph2.getViewport().setYAxisBoundsManual(false);
			graph2.getViewport().setScrollable(false); 
			graph2.getViewport().setMinX(0); 
			graph2.getViewport().setMaxX(10);
			graph2.getGridLabelRenderer().setNumHorizontalLabels(2);

			graph2.getGridLabelRenderer().setNumVerticalLabels(3);
			graph2.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);

			graph2.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
			graph2.getLegendRenderer().setWidth(0);
			// Both axes get empty labels, so the graph draws only the line and horizontal grid.
			graph2.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(){

				@Override
				public String
				formatLabel(double value, boolean isValueX) {
					if (isValueX) {

						return "";
					} else {
						return "";
					}
				}});


			// Three cases: recording and not paused pauses, recording and paused resumes, not
			// recording starts a new recording.
			bt_start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(RecMicToMp3.mIsRecording==true) // 녹음 실행 중이라면
					{

						if(RecMicToMp3.mIsPause==false){

							System.out.println("일시정지입니다");
							bt_start.setBackgroundResource(STARTBUTTON);
							chronometer.stop();

							// These values feed the paused-restore branch in onCreateView if the
							// view is rebuilt before resume.
							elapsedAtPause = SystemClock.elapsedRealtime() - chronometer.getBase();
							RecMicToMp3.mTimeBack_pause = chronometer.getBase();
							RecMicToMp3.SystemBack_pause = SystemClock.elapsedRealtime();
							
							
							
						}
						// 일시정지 일때

						else{ 
							if(mReActivityFlag==true){
								System.out.println("들어오나욤");
								// Sets the base so the chronometer carries on from the
								// elapsedAtPause ms already shown, leaving out the paused interval.
								chronometer.setBase(SystemClock.elapsedRealtime() - elapsedAtPause);
								Log.i("kk","들어오나욤"+ chronometer.getBase());

							}else {
								System.out.println("두번째야요");

								chronometer.setBase(SystemClock.elapsedRealtime() - elapsedAtPause);
								mReActivityFlag=true;

								Log.i("kk","두번째야요"+ chronometer.getBase());
							}


							System.out.println("else 입니다");
							bt_start.setBackgroundResource(STOPBUTTON);
							System.out.println("녹음중중입니다");
							System.out.println(chronometer.getBase()+"  ");

							chronometer.start();

						}
						// The flag is flipped only after the branches above, so they act on the
						// state from before the press.
						if(RecMicToMp3.mIsPause==true)
						{
							RecMicToMp3.mIsPause=false;
						}
						else
						{
							RecMicToMp3.mIsPause=true;
						}

					}

					else // 녹음이 끝났거나 시작 하려 할때
					{

						// The stored settings are kept as text and parsed here; defaults apply
						// when a key is unset, and non-numeric text makes parseInt throw.
						Intent it = new Intent(getActivity(), Service_Rec.class);
						it.putExtra("p", Data_Class.rPath); // path
						it.putExtra("S", Integer.parseInt(shared.getValue("sample_n", "32000"))); //샘플링 레이트
						it.putExtra("B", Integer.parseInt(shared.getValue("bit_n", "192"))); // 비트 레이트
						it.putExtra("Q", Integer.parseInt(shared.getValue("q_n_n", "3"))); // 음질
						it.setAction("oss");
						getActivity().startService(it);

						// A base of now sets the display to zero.
						chronometer.setBase(SystemClock.elapsedRealtime()); // 타이머 초기화
						chronometer.start();


						bt_start.setBackgroundResource(STOPBUTTON);

						System.out.println("다시시작-----------------------");

					}


				}
			});





			Button bt_stop = (Button)v.findViewById(R.id.bt_stop);
			bt_stop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stop stops the service, zeroes the chronometer, clears both flags and
					// empties the graph.
					Intent it = new Intent(getActivity(), Service_Rec.class);					
					getActivity().stopService(it);			

					chronometer.stop();

					chronometer.setBase(SystemClock.elapsedRealtime());
					RecMicToMp3.mIsRecording=false;
					RecMicToMp3.mIsPause=false;
					mSeries2.resetData(new DataPoint[0]);

					bt_start.setBackgroundResource(STARTBUTTON);

					// The pause times are zeroed so a later rebuild does not find stale values.
					RecMicToMp3.mTimeBack_pause =0;

					RecMicToMp3.SystemBack_pause =0;

				}
			});


		}


		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}

	void mToast(String str) {
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onDestroy() {

		System.out.println("디스토리 왔다");

		// Saves the base before it is reset so a recreated fragment can resume the running
		// display. The mFragmentAlive flag is reversed from onCreate.
		RecMicToMp3.mTimeBack_start = chronometer.getBase();
		chronometer.stop();
		chronometer.setBase(SystemClock.elapsedRealtime());
		RecMicToMp3.mFragmentAlive = false;
		super.onDestroy();
	}

	@Override
	public void onPause() {

		Log.i("aa", graph2.getWidth()+"  ");

		// Drops the series and the graph reference, which makes onResume build a fresh graph.
		if(mSeries2!=null) {			
			mSeries2.resetData(new DataPoint[0]);
			mSeries2=null; }			
		if(graph2 != null) { 			
			graph2 = null; }
		Log.i("aa", "홈왔다");
		super.onPause();
	}

	@Override public void onResume() {
		Log.i("aa", "복귀");

		// True only after onPause; on the first resume after onCreateView both are set and nothing
		// is rebuilt.
		if((graph2 == null) || (mSeries2==null)){ 
			LinearLayout ly_gr = (LinearLayout)v.findViewById(R.id.ly_graph);
			// Removes the old graph, including the one from the layout, before adding a new one
			// that fills ly_graph with the same settings as in onCreateView.
			ly_gr.removeAllViews();
			graph2 = new GraphView(getContext());
			ly_gr.addView(graph2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
			Log.i("aa", "복귀2222");
			mSeries2 = new LineGraphSeries<>();

			mSeries2.setThickness(5);
			mSeries2.setColor(Color.rgb(165, 69, 0)); 
			graph2.addSeries(mSeries2); 
			graph2.getViewport().setXAxisBoundsManual(false);
			graph2.getViewport().setYAxisBoundsManual(false);
			graph2.getViewport().setScrollable(false); 
			graph2.getViewport().setMinX(0); 
			graph2.getViewport().setMaxX(10);
			graph2.getGridLabelRenderer().setNumHorizontalLabels(2);

			graph2.getGridLabelRenderer().setNumVerticalLabels(3);
			graph2.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);

			graph2.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
			graph2.getLegendRenderer().setWidth(0);
			graph2.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter(){

				@Override
				public String
				formatLabel(double value, boolean isValueX) {
					if (isValueX) {

						return "";
					} else {
						return "";
					}
				}});

		} 
		super.onResume(); }


}
