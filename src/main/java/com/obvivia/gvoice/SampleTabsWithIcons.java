/*
 * Hosts a three-tab pager of recording, playback and settings fragments, prepares ads, and sets up
 * the folder that recordings are written to. onCreate seeds default audio preferences, creates the
 * default and hidden folders, and resolves Data_Class.rPath from a one-line path file. If the
 * stored folder can't take a new file, it falls back to the default folder. A separate path,
 * testAd then DownFromURL, fetches an ad description on a background thread and shows its image in
 * imageview_ads. The image is cached on external storage under the MD5 hex of its URL, so a later
 * call can load it without downloading.
 */
package com.obvivia.gvoice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SampleTabsWithIcons extends FragmentActivity {
	
	 /**
	  * Static, so each onCreate replaces both with objects built for the newest activity.
	  */
	 public static AdRequest adRequest;
	 public static InterstitialAd interstitial;
	 
	 public static String ADLIB_API_KEY = "YOUR_ADLIB_API_KEY";
	  /**
	   * Tab titles, filled in onCreate from string resources; the adapter reads them, so titles
	   * need onCreate to have run. Its length, 3, sets the page count.
	   */
	  private static final String[] CONTENT = new String[3];
	  /**
	   * Icons by tab index, in the same order and count as CONTENT.
	   */
	  private static final int[] ICONS = new int[] { R.drawable.voice70, R.drawable.play_70,R.drawable.settings70 };
	  Show_MySharePreferences shared;
	  @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.simple_tabs);
	  getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	  
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		interstitial = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Create ad request.
		adRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	  CONTENT[0]=   getString(R.string.voice);
	  CONTENT[1]=   getString(R.string.play);
	  CONTENT[2]=   getString(R.string.setting);
	  shared = new Show_MySharePreferences(getApplicationContext());
	  // Each default is written only when its key is absent, which getValue reports as the "-1"
	  // fallback, so values chosen on an earlier run are kept; a stored "-1" would also be
	  // replaced.
	  if(shared.getValue("sample_n", "-1").equals("-1"))
	  {	
		  shared.setValue("sample_n", "44100");
		  shared.save();
	  }
	  if(shared.getValue("bit_n", "-1").equals("-1"))
	  {	
		  shared.setValue("bit_n", "192");
		  shared.save();
	  }
	  if(shared.getValue("q_n", "-1").equals("-1"))
	  {	
		  shared.setValue("q_n", getString(R.string.quality3));
		  shared.save();
	  }
	  if(shared.getValue("q_n_n", "-1").equals("-1"))
	  {	
		  shared.setValue("q_n_n", "3");
		  shared.save();
	  }
	  
	  // ff is the visible default recording folder and f a hidden one that holds the path file;
	  // mkdirs also creates missing parents.
	  File sd = Environment.getExternalStorageDirectory();
	  String path = "/vsVoice";
	  File ff   = new File(sd+path);
	   if( !ff.isDirectory()){
		   ff.mkdirs();	
	   }
	   
	   String fp = "/.vsVoice_";
	  File f   = new File(sd+fp);
	  if( !f.isDirectory()){
		  f.mkdirs();	
	  }
	     
		   String pathfile =".pathfile.txt";
		    File pf = new File(f+File.separator+pathfile);
		    // A new path file is seeded with the default folder; an existing one that reads empty
		    // is reset to it before rPath is taken from it. Example: a file whose first line is
		    // blank reads as "", so rPath becomes ff's path.
		    if(!pf.isFile())
		    {
			 try {
				// If createNewFile throws, rPath keeps whatever value it had before.
				pf.createNewFile();
				PathFile_Write(pf, ff.toString());
				Data_Class.rPath=ff.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    }
		    else
		    {
		    	if(PathFile_Read(pf).equals(""))
		    	{
		    		PathFile_Write(pf, ff.toString());
		    	}
		    	 Data_Class.rPath=PathFile_Read(pf);
		    }

		    
		    // mkdir makes only the last level, so a stored path whose parent is gone stays
		    // missing, and the probe below then resets to the default.
		    File fS = new File(Data_Class.rPath);
			
			if(!fS.isDirectory())
			{
				fS.mkdir();
			
			}
		    // 저장 경로에 쓰기가 가능한지 시험 파일로 확인한다.
		    File testFile = new File(fS, "testVoice.txt");
		    // One left from an earlier run that ended before deleting it would fail the check.
		    testFile.delete();
		 	
		    try {
		    	// Success means the folder accepts new files, and the probe is removed; a false
		    	// result or an IOException sends both the path file and rPath back to the default
		    	// folder.
		    	if(testFile.createNewFile())
		    	{
		    		testFile.delete();
		    	}
		    	else 
		    	{	
		    		
		    		PathFile_Write(pf, ff.toString());
					Data_Class.rPath=ff.toString();
		    	}
			} catch (IOException e) {
				e.printStackTrace();
				PathFile_Write(pf, ff.toString());
				Data_Class.rPath=ff.toString();
			}
		    
		    System.out.println(" 최초시작페이지"+Data_Class.rPath+
		    		"   "
		    		);
  FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
 
  ViewPager pager= (ViewPager)findViewById(R.id.pager);
 
  pager.setAdapter(adapter);
 
  TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.indicator);
  // The indicator takes titles and icons from the adapter through the pager, so it is bound only
  // after setAdapter.
  indicator.setViewPager(pager);
	}

	
	/**
	 * Drops the bitmap reference and destroys the banner; the cached image file on storage is
	 * kept.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(bit!=null)bit=null;
		if(adview != null)adview.destroy();
	}
	
	
	/**
	 * Reads lines and joins them with no separator until the first empty line or end of file;
	 * PathFile_Write leaves one line, so the result is that line. Any exception is swallowed, and
	 * what was read so far, possibly "", is returned.
	 */
	String PathFile_Read(File f)
	{
		StringBuffer strBuffer = new StringBuffer();
		FileInputStream fileStream = null;
	
		try {
			fileStream = new   FileInputStream(f); //읽을파일
			InputStreamReader input = new InputStreamReader(fileStream); // 입력스트림
			BufferedReader reader = new BufferedReader(input);
			String line = "";
				while((line = reader.readLine())!=null)
				{
					if(line.equals(""))
						break;
					strBuffer.append(line );
				}	
			reader.close();
		} catch (Exception e) {
			}
		finally {
			try {
				if (fileStream != null) fileStream.close();
			} catch (IOException e) {
			}
		}
		
		return strBuffer.toString();
	}
	/**
	 * Truncates f and writes txt plus a line separator in UTF-8; errors are swallowed, so a failed
	 * write can leave the file empty, which onCreate then treats as unset.
	 */
	static void PathFile_Write(File f,String txt)
	{
		FileOutputStream fileStream = null;
		 try {
		  fileStream = new FileOutputStream(f);
		  OutputStreamWriter osw = new OutputStreamWriter(fileStream,"UTF-8");
		  BufferedWriter buff_writer = new BufferedWriter(osw);
		  PrintWriter print_writer = new PrintWriter(buff_writer,true);
		  print_writer.println(txt);
		  // println with autoflush has already pushed the text through the buffered writer, so
		  // closing osw first loses nothing; the later closes find nothing left to write.
		  osw.close();
		  buff_writer.close();
		  print_writer.close();
		 } catch(Exception e) 
		 {
		 }
		 finally {
			try {
				if (fileStream != null) fileStream.close();
			} catch (IOException e) {
			}
		 }

		}
	@Override
	protected void onResume() {
	 super.onResume();
	}
	@Override
	protected void onPause() {
	 super.onPause();
	}

	static final public int INET4ADDRESS = 1;
	static final public int INET6ADDRESS = 2;
	AdView adview;
	/**
	 * Walks every interface and returns the text form of the first non-loopback address of the
	 * requested family, INET4ADDRESS (1) or INET6ADDRESS (2). Any other type, no match or a
	 * SocketException gives null, and which address comes first depends on the platform's
	 * enumeration order.
	 */
	public static String getLocalIpAddress(int type) {
      try {
           for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
              NetworkInterface intf = en.nextElement();
              for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                   InetAddress inetAddress = enumIpAddr.nextElement();
                   if (!inetAddress.isLoopbackAddress()) {
                      switch (type) {
                      case INET4ADDRESS :
                         if (inetAddress instanceof Inet4Address) {
                              return inetAddress.getHostAddress().toString();
                         }
                         break;
                      case INET6ADDRESS :
                         if (inetAddress instanceof Inet6Address) {
                              return inetAddress.getHostAddress().toString();
                         }
                         break;
                      }
                   }
              }
           }
      } catch (SocketException ex) {
      }
      return null;
       }
String clickUrl; 
String image;

/**
 * Starts true and becomes false after a cached image is found; nothing sets it back, so after one
 * hit later calls skip the download.
 */
boolean Farr=true;
Bitmap bit = null;
/**
 * Network work here can't run on the main thread, which Android forbids; testAd calls it from its
 * own background thread, while the lookup and view updates are posted to the UI thread.
 */
public void DownFromURL(final String imageURL)
{	
	System.out.println("만들ㅈ");
	final String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
	final File  f = new File(sd+"/.vsVoice");
  	if(!f.isDirectory()){
  		f.mkdirs();
  	}
	// 이미 받아 둔 이미지(파일명 = URL의 MD5)가 있으면 그것을 쓴다.
	runOnUiThread(new Runnable()
	{
		public void run()
		{
			// list() gives null when the folder can't be read, which the loop condition treats as
			// an empty folder.
			String ArrFile[] =  f.list();
			int c =0;
			for( ; ArrFile != null && c<ArrFile.length; c++)
			{
				System.out.println(goMD5(imageURL)+"     "+ArrFile[c]);
				if(goMD5(imageURL).equals(ArrFile[c]))
				{
					
					bit =	BitmapFactory.decodeFile(f.getAbsolutePath()+"/"+ArrFile[c]);
					System.out.println(f.getAbsolutePath()+"/"+ArrFile[c]);
					((ImageView) findViewById(R.id.imageview_ads)).setImageBitmap(bit);
					((ImageView) findViewById(R.id.imageview_ads)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// clickUrl is read at tap time, so it is whatever testAd parsed last.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
							startActivity(intent);
						}
					});
					Farr =false;
					break;
				}
			}
		}
	});
		if(Farr)
		{	
			try {
			URL imageurl = new URL(imageURL);

			URLConnection conn = imageurl.openConnection();
			// setDefaultUseCaches changes the default for connections made later, not the caching
			// of this one.
			conn.setDefaultUseCaches(true);
			conn.connect();
			BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
			final Bitmap bm;
			try {
				bm = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// Data that is no image gives nothing to show or to cache.
			if (bm == null) return;
			
			
				runOnUiThread(new Runnable()
				{
					public void run()
					{	
						
					((ImageView) findViewById(R.id.imageview_ads)).setImageBitmap(bm);
					// Same MD5 name the lookup compares against, so the next call finds this file.
					File file = new File(sd+"/.vsVoice" , goMD5(imageURL));
		        	System.out.println(file.toString()+"  ");
		        	 BufferedOutputStream out = null;
		 			try {
		 				out = new BufferedOutputStream( new FileOutputStream(file));
		 			} catch (FileNotFoundException e1) {
		 				e1.printStackTrace();
		 			}
		 			// A cache file that can't be opened is skipped; the image still shows.
		 			if (out != null) {
					  // PNG is lossless, so the quality value 80 has no effect.
					  bm.compress( Bitmap.CompressFormat.PNG, 80, out);
			          try {
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
			         try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		 			}
						((ImageView) findViewById(R.id.imageview_ads)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
								startActivity(intent);
							}
						});
					}
				});
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}

/**
 * Returns the MD5 of str's bytes in the platform default charset as 32 lowercase hex characters,
 * or null if MD5 is unavailable. Each byte is masked to 0..255 and 0x100 is added so toString
 * always gives three hex digits, then the first is dropped: byte 0x0a gives 10+256 = 266, "10a",
 * then "0a".
 */
public String goMD5(String str)
   {
       String MD5 = ""; 
       try
       {
           MessageDigest md = MessageDigest.getInstance("MD5"); 
           md.update(str .getBytes()); 
           byte byteData[] = md.digest();
           StringBuffer sb = new StringBuffer(); 
           for(int i = 0 ; i < byteData.length ; i++)
           {
        	   
               sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
           }

           MD5 = sb.toString();

       }
       catch(NoSuchAlgorithmException e)
       {
           e.printStackTrace(); 
           MD5 = null; 
       }
       return MD5;
   }


	/**
	 * On a new thread, requests an XML ad description for this device's IPv4 address and stores
	 * the creative and click texts in image and clickUrl. At the closing response tag it passes
	 * image to DownFromURL, still on this thread. A null address is sent as the text "null".
	 */
	void testAd()
	{
		new Thread()
		{
			public void run()
			{
				  String Key ="YOUR_AD_API_KEY";
				  String clientIp = getLocalIpAddress(INET4ADDRESS);
				  String requestUrl ="http://foo.bar/foo/bar";
				  System.out.println("clientIp = "+clientIp);
				  try { 
					  URL url = new URL
					  (
							"http://a6adserv.com/ads-api-v3?key="+Key+"&clientIp="+clientIp+"&requestUrl="+requestUrl+"&format=xml"
						);
				  InputStream in = url.openStream(); 
				  System.out.println("dddd =>"+url.getHost()+url.getPath()); 
				  // Start Xml Parser
				  XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
				  XmlPullParser xpp = factory.newPullParser(); // Start Parsing
				  // The response bytes are decoded as EUC-KR.
				  xpp.setInput(in, "euc-kr"); 
				  int eventT =xpp.getEventType(); 
				  while (eventT != XmlPullParser.END_DOCUMENT) {
					  if(eventT== XmlPullParser.START_TAG)
					  {   
						  String tag = xpp.getName();
					  	  if(tag.equals("creative"))  	
					  	  { 
					  		  // nextText leaves the parser on this element's END_TAG, so the
					  		  // next() at the loop's end steps past it.
					  		  image=xpp.nextText(); 
					  		System.out.println("creative ="+image);
					  	  }
					  	  if(tag.equals("click"))
					  	  { 
					  		 clickUrl = xpp.nextText(); 
					  		System.out.println("click ="+clickUrl); 
					  	  }    
					  }
					  else if( eventT == XmlPullParser.END_TAG ) {
						   String tag = xpp.getName();
						    // image keeps its value between calls, so a response without a
						    // creative reuses the last one.
						    if( tag.equals("response") && image != null )  {  
						    	DownFromURL(image);
						    }
						   } 
					  eventT = xpp.next(); //진행 
					  } 
				  // End Parsing
				  } catch(Exception e) {e.printStackTrace();} 
			}
		}.start();
	}
	
	/**
	 * The provider of the <code>ViewPager</code>.
	 */
	class GoogleMusicAdapter
		extends
		FragmentPagerAdapter
		implements
		IconPagerAdapter
	{
	public GoogleMusicAdapter(FragmentManager fm)
	{
	super(fm);
	}
	

	/**
	 * FragmentPagerAdapter reuses a fragment it has already made for a position, so this runs
	 * about once per tab. Indexes past 2 give null; getCount keeps the pager from asking for them.
	 */
	@Override
	public Fragment getItem(int position)
	{
	if(position ==0 )
	{
		return Fragment_1.newInstance(
			"녹음");
	}
	else if(position ==1 )
	{
		return Fragment_2.newInstance("재생");
	}
	else if(position ==2 )
	{
		return Fragment_3.newInstance("녹음");
	}
	else
	{

		return null;
	}
	
 
	}
	@Override
	public CharSequence getPageTitle(int position)
	{
	 // toUpperCase uses the default locale.
	 return CONTENT[position].toUpperCase();
	}
	 
	@Override
	public int getIconResId(int index)
	{
	return ICONS[index];
	}

	 
	@Override
	public int getCount()
	{
	return CONTENT.length;
	}
	
	}
	/**
	 * After the default back handling, empties Fragment_1.mSeries2, if it exists, by giving it a
	 * zero-length point array.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		if(Fragment_1.mSeries2!=null)
		Fragment_1.mSeries2.resetData(new com.jjoe64.graphview.series.DataPoint[0]);
	}

}
