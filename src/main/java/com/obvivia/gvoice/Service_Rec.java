/*
 * Records microphone audio to MP3 in a foreground service, started with an intent that carries a
 * path and audio settings. Each start with an action posts a notification under id 7777, registers
 * br for the local action "com.obvivia.gvoice" and rebroadcasts the start extras to it. br builds
 * one RecMicToMp3 with a time-stamped file name, shows its status messages as toasts and starts
 * it. onDestroy clears the recorder's static flags and removes the notification.
 */
package com.obvivia.gvoice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Service_Rec extends Service{
	  /**
	   * Static, so other classes can reach the notification while the service lives; onDestroy
	   * nulls both.
	   */
	  public static NotificationManager mNM; 
	  public static Notification mNoti;
	  int count =0;
	  @Override 
	  public IBinder onBind(Intent intent) {
	   return null; 
	  } 

	 @Override 
	 public void onCreate() { 
	  System.out.println("온크레이트");
	 } 

	  @Override 
	  public void onStart(Intent intent, int startId) {
	  System.out.println("온스타트 실행");
	  } 
	  @Override public int onStartCommand(Intent intent, int flags, int startId) { 
		  // A restart after the process is killed delivers a null intent because of START_STICKY;
		  // that case and an intent without an action start no recording.
		  if(intent!=null && intent.getAction() !=null)
		  {	

				System.out.println("서비스 다시시작"); 
				  // 상단바에 띄울 노티 설정 
				   mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
				   
				   Intent mIntent = new Intent(getApplicationContext(), SampleTabsWithIcons.class);
				   // Tapping the notification opens the tab activity; FLAG_UPDATE_CURRENT
				   // refreshes the extras of a matching existing PendingIntent.
				   PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(),0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				   // Android 8.0 and later show notifications only through a channel; creating one
				   // whose id already exists does not make a second.
				   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				   String channelId = "gVoice";
				   String channelName = "gVoice";
				   int important = NotificationManager.IMPORTANCE_LOW;
				   NotificationChannel mChannel = new NotificationChannel(channelId, channelName, important);
				   mNM.createNotificationChannel(mChannel);
				   
				   mNoti = new  Notification.Builder(getApplicationContext(),channelId)
				    .setContentTitle(getString(R.string.app_name))
				    .setContentText(getString(R.string .bank_rec_start))
				    .setSmallIcon(R.drawable.v2) 
				    .setTicker(getString(R.string .bank_rec_start)) 
				    .setAutoCancel(true)
				    .setContentIntent(mPendingIntent)
				    .build();
				  }
				   else
				   {
					   mNoti = new NotificationCompat.Builder(getApplicationContext())
					    .setContentTitle(getString(R.string.app_name))
					    .setContentText(getString(R.string .bank_rec_start))
					    .setSmallIcon(R.drawable.vsvoice)
					    .setTicker(getString(R.string .bank_rec_start)) 
					    .setAutoCancel(true)
					    .setContentIntent(mPendingIntent)
					    .build();
				   }
				   // 서비스 살아있음을 알림
				   startForeground(7777, mNoti); 
				  
				   // 리시버 설정
				   IntentFilter intentfilter = new IntentFilter(); 
				   intentfilter.addAction("com.obvivia.gvoice"); 
				   // br is registered before the broadcast below is sent, so it receives it; local
				   // broadcasts are delivered later on the main thread.
				   LocalBroadcastManager.getInstance(this).registerReceiver(br, intentfilter);
				   
				   Intent it = new Intent();
					   it.setAction("com.obvivia.gvoice");
					   it.putExtra("p", intent.getStringExtra("p"));
					   // When the caller omits them, the defaults are a sample rate of 32000, a
					   // bit rate of 192 and a quality of 3, the same values onReceive falls back
					   // to.
					   it.putExtra("S", intent.getIntExtra("S", 32000));
					   it.putExtra("B", intent.getIntExtra("B", 192));
					   it.putExtra("Q", intent.getIntExtra("Q", 3));
						LocalBroadcastManager.getInstance(this).sendBroadcast(it);
		  }
		  else
		  {
			  System.out.println("서비스 실행인텐트 널    "+startId+"   ");
		  }
		  return START_STICKY;
	 }
	 
	// 전달받은리시버 처리 
	 BroadcastReceiver br = new BroadcastReceiver(){
	        // Held by the receiver, so only the first broadcast starts a recorder; later ones are
	        // ignored while this service instance lives.
	        public RecMicToMp3 mRecMicToMp3 = null;
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if (mRecMicToMp3 == null){
	        	String date =mGetDate();
	        	String path=intent.getStringExtra("p");
	        	int s =intent.getIntExtra("S", 32000);
	        	int b =intent.getIntExtra("B", 192);
	        	int q =intent.getIntExtra("Q", 3);
	        	System.out.println("리시버 들어옴"+intent.getAction()+""+path+"  "+s+"  "+b+"  "+q);
	        	// The file is path + "/" + mGetDate() + ".mp3"; a missing path extra yields a name
	        	// beginning with "null/".
	        	mRecMicToMp3 = new RecMicToMp3(path+"/"+date+".mp3",s, date, b, q);
	        	// Created during onReceive on the main thread, so the handler and its toasts run
	        	// there.
	        	mRecMicToMp3.setHandle(  new Handler() {
	   			 @Override
	   			 public void handleMessage(Message msg) {
	   				 switch(msg.what) {
	   				 case RecMicToMp3.MSG_REC_STARTED:{	
	   					 mToast(getString(R.string.start_voice));
	   					break;
	   					 }
	   				 case RecMicToMp3.MSG_REC_STOPPED:{
			   					try{
			   						mToast(getString(R.string.stop_save));
				   				 }catch( Exception e)
				   				 {
				   				 }
	   					 break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_GET_MIN_BUFFERSIZE:{
	   					mToast("MSG_ERROR_GET_MIN_BUFFERSIZE");
	   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_CREATE_FILE:{
	   					 mToast("MSG_ERROR_CREATE_FILE");
	   					   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_REC_START:{
	   					mToast("MSG_ERROR_REC_START");
	   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_AUDIO_RECORD:{
	   					mToast("MSG_ERROR_AUDIO_RECORD");
	   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_AUDIO_ENCODE:{
	   					mToast("MSG_ERROR_AUDIO_ENCODE");
	   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_WRITE_FILE:{
	   					mToast("MSG_ERROR_WRITE_FILE");
	   					break;
	   				 }
	   				 case RecMicToMp3.MSG_ERROR_CLOSE_FILE:{
	   					mToast("MSG_ERROR_CLOSE_FILE");
	   					break;
	   				 }
	   				 
	   				 }
	   			 }
	   		 });
	        	mRecMicToMp3.start();	
	            }
	        }
	    };

	  void mToast(String str)
	  {
		  Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	  }
	  
	  /**
		 * 
		 * 현재 날짜와 시간을 파일 이름에 쓸 문자열로 만든다.
		 * */
		public String mGetDate()
		{
			// Builds year-MM-dd_HH'mm'ss_millis from local time. MONTH is zero-based, so index 2
			// gives "-03". AM hours come from HOUR and are padded, so 9 gives "_09". PM hours add
			// 12, so 3 PM gives "_15" and noon, with HOUR 0, gives "_12". Milliseconds are not
			// padded: 7 gives "_7".
			GregorianCalendar mCalendar = new GregorianCalendar();
			StringBuffer sb = new StringBuffer();
			
			sb.append(mCalendar.get(Calendar.YEAR));
			if(mCalendar.get(Calendar.MONTH)+1<10)
				sb.append("-0"+((mCalendar.get(Calendar.MONTH))+1));	
			else
				sb.append("-"+((mCalendar.get(Calendar.MONTH))+1));	
				
			if(mCalendar.get(Calendar.DAY_OF_MONTH)<10)
				sb.append("-0"+mCalendar.get(Calendar.DAY_OF_MONTH));
			else
				sb.append("-"+mCalendar.get(Calendar.DAY_OF_MONTH));

			// ampm ==0 오전 1 오후
			if(mCalendar.get(Calendar.AM_PM) ==0)
				if(mCalendar.get(Calendar.HOUR)<10)
					sb.append("_0"+mCalendar.get(Calendar.HOUR));
				else
					sb.append("_"+mCalendar.get(Calendar.HOUR));
			else
				sb.append("_"+(mCalendar.get(Calendar.HOUR)+12));
		
			if(mCalendar.get(Calendar.MINUTE)<10)
				sb.append("'0"+mCalendar.get(Calendar.MINUTE));
			else
				sb.append("'"+mCalendar.get(Calendar.MINUTE));
			
			if(mCalendar.get(Calendar.SECOND)<10)
				sb.append("'0"+mCalendar.get(Calendar.SECOND));
			else
				sb.append("'"+mCalendar.get(Calendar.SECOND));
			
			sb.append("_"+mCalendar.get(Calendar.MILLISECOND));
			return sb.toString();
		}
		
		@Override
		  public void onDestroy() { 
		    if(br!= null)
		    LocalBroadcastManager.getInstance(this).unregisterReceiver(br);
		    System.out.println("서비스 종료");
		    // The recording ends with the service that runs it, and its file is closed.
		    RecMicToMp3.mIsRecording = false;
		    RecMicToMp3.mIsPause = false;
		    if (mNM != null) { 
		     System.out.println("서비스종료로 인한 노티종료"); 
		     // Removes the foreground notification by the id given to startForeground, then clears
		     // the static references.
		     mNM.cancel(7777);
		     mNM=null; 
		     mNoti=null;
		    } 
		    super.onDestroy();
		   }
}
