/*
 * Settings tab: shows the stored sample rate, bit rate, quality label and save folder, and opens a
 * picker activity when one of those rows is tapped. Each picker returns its choice as the "n"
 * extra, and onActivityResult uses the request code to pick the label it writes into. A new folder
 * also replaces Data_Class.rPath and rebuilds Fragment_2's static file list, newest first, by
 * sorting the file names on modification time. The other rows open the app's store page, a privacy
 * page chosen by locale, and Page_Marketing.
 */
package com.obvivia.gvoice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**

 설정 클래스

 **/

public final class Fragment_3 extends Fragment  implements View.OnClickListener{

	private static final String KEY_CONTENT = "TestFragment:Content";

	TextView tv_sample_n, tv_bit_n, tv_q_n, tv_path_show;

	LinearLayout ly_path, ly_sample, ly_bit, ly_q, ly_marketing, ly_privacy;


	Show_MySharePreferences shared; 
	private String mContent = "설정";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares requestCode
	 * against them to tell which picker answered.
	 */
	private static final int SAMPLE=0;
	private static final int BIT=1;
	private static final int Q=2;
	private static final int PATH=3;

	public static Fragment_3 newInstance(String content) {
		Fragment_3 fragment = new Fragment_3();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_3, container, false);

		shared = new Show_MySharePreferences(getActivity());
		tv_sample_n =(TextView)v.findViewById(R.id.tab3_samplerate_hz);
		// Each label shows the stored value, or the given default when the key is unset, wrapped
		// in brackets with its unit.
		tv_sample_n.setText("("+shared.getValue("sample_n", "44100")+"Hz)");
		tv_bit_n =(TextView)v.findViewById(R.id.tab3_bitrate_kbps);
		tv_bit_n.setText("("+shared.getValue("bit_n", "192")+"kbps)");
		tv_q_n =(TextView)v.findViewById(R.id.tab3_q_re);
		tv_q_n.setText("("+shared.getValue("q_n", getString(R.string.quality3))+")");
		tv_path_show =(TextView)v.findViewById(R.id.tab3_pass_show);
		// The folder label shows the path held in Data_Class.rPath.
		tv_path_show.setText(Data_Class.rPath);	

		ly_path = (LinearLayout)v.findViewById(R.id.ly_pass_click);
		ly_sample = (LinearLayout)v.findViewById(R.id.ly_sample_click);
		ly_bit = (LinearLayout)v.findViewById(R.id.ly_bit_click);
		ly_q = (LinearLayout)v.findViewById(R.id.ly_q_click);
		ly_privacy = (LinearLayout)v.findViewById(R.id.ly_privacy);
		ly_marketing = (LinearLayout)v.findViewById(R.id.ly_marketing);

		ly_path.setOnClickListener(this);
		ly_sample.setOnClickListener(this);
		ly_bit.setOnClickListener(this);
		ly_q.setOnClickListener(this);
		ly_privacy.setOnClickListener(this);
		v.findViewById(R.id.ly_thanks).setOnClickListener(this);
		ly_marketing.setOnClickListener(this);


		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}



	@Override
	public void onClick(View v) {
		// Tapping the folder, sample, bit or quality row opens that picker for a result.
		switch(v.getId()){

		case R.id.ly_pass_click:

			startActivityForResult(new Intent(getActivity(), Page_FileSet.class), PATH);          
			break; 

		case R.id.ly_sample_click:

			startActivityForResult(new Intent(getActivity(), Page_Sample.class), SAMPLE);           
			break; 

		case R.id.ly_bit_click:

			startActivityForResult(new Intent(getActivity(), Page_Bit.class), BIT);          
			break; 

		case R.id.ly_q_click:
			startActivityForResult(new Intent(getActivity(), Page_Quality.class), Q);           

			break; 

		case R.id.ly_thanks:

			Intent it = new Intent();
			// The market scheme needs an app that handles it; with none installed nothing opens.
			it.setData(Uri.parse("market://details?id=com.obvivia.gvoice"));
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Runs after the try block, so the thanks toast shows whether or not the store page
			// opened.
			Toast.makeText(getActivity(),getString(R.string.thanks), Toast.LENGTH_SHORT).show();

			break; 

		case R.id.ly_privacy:

			Uri uri;

			// Only the exact locale string "ko_KR" picks the Korean page; every other locale gets
			// the English one.
			if(this.getResources().getConfiguration().locale.toString().equals("ko_KR"))
			{
				uri = Uri.parse("http://privacy-host.example/privacy/vsvoice/privacy_kr.php");
			}
			else
			{
				uri = Uri.parse("http://privacy-host.example/privacy/vsvoice/privacy_en.php");
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(intent);

			break; 
		case R.id.ly_marketing:

			startActivity(new Intent(getActivity(), Page_Marketing.class));

			break; 

		}


	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data){
		String n;

		// A cancelled picker leaves every label and the path unchanged.
		if(resultCode==Activity.RESULT_OK) //확인 누를 시 결과 받기
		{

			if(requestCode==SAMPLE)
			{
				n = data.getStringExtra("n");

				tv_sample_n.setText(n);


			}

			if(requestCode==BIT)
			{
				n = data.getStringExtra("n");

				tv_bit_n.setText(n);


			}

			if(requestCode==Q)
			{
				n = data.getStringExtra("n");

				tv_q_n.setText(n);


			}

			if(requestCode==PATH)
			{
				n = data.getStringExtra("n");

				tv_path_show.setText(n);
				// The path is set before ArrayListReset, which reads it to list and sort the
				// files.
				Data_Class.rPath = n;

				ArrayListReset();


			}



		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds Fragment_2.arrFile in place and notifies its adapter, so Fragment_2's view must
	 * have been created first to set both statics. An unreadable or empty folder leaves the list
	 * empty.
	 */
	private void ArrayListReset()
	{
		Fragment_2.arrFile.clear();
		File f = new File(Data_Class.rPath);
		File[] flist = f.listFiles();        

		// The empty case is skipped because heapSort expects at least one element.
		if(flist != null && flist.length!=0){


			String[] filenameArr = new String[flist.length];

			for(int i=0; i<flist.length; i++)
			{
				filenameArr[i] = flist[i].getName();

			}

			System.out.println(filenameArr.length+ "  ");

			filenameArr = heapSort(filenameArr);

			for(int i=0; i < filenameArr.length; i++)
			{
				Fragment_2.arrFile.add(new ClassFilelist(filenameArr[i]));
			}
		}

		Fragment_2.adapterFilelist.notifyDataSetChanged();
	}





	//힙 소트

	public String[] heapSort(String[] arr) {
		int len=arr.length;

		//리스트의 절반까지만(k=len/2) 대상으로 하여 downHeap 수행
		for(int k=len/2;k>0;k--) downHeap(arr,k,len);

		//downHeap의 결과로 수정 시간이 가장 이른 값이 맨 앞에 오게되므로 이것을 배열의 맨 마지막 값과 바꿈
		do {
			String temp=arr[0];
			arr[0]=arr[len-1];
			arr[len-1]=temp;

			//downHeap 재수행: 이때부터는 가장 이른 값이 배열 뒷부분에 있으므로 len을 1씩 감소시켜 제외시킨다
			downHeap(arr, 1, --len);
		} while (len>1);

		return arr;
	}
	//downHeap 함수 정의 : 힙의 구성에 맞게 인덱스k~n까지의 값을 비교하여 자리 바꿈 연산을 수행
	//이때 자식값은 2*k와 2*k+1이 되어야 하지만 배열은 인덱스가 0부터 시작하므로 실제 자식값은
	//2*k-1과 2*k가 됨을 유의하자 (각각에서 1을 빼 주어야 배열의 인덱스를 맞출 수 있다)
	private void downHeap(String[] arr,int k,int len) {
		String temp=arr[k-1];
		int j;
		while(k<=len/2) {
			j=2*k;
			// Chooses the child with the earlier time. Each comparison reads lastModified from
			// disk under Data_Class.rPath, and a missing file reads as 0.
			if(j<len&&(new File(Data_Class.rPath +"/"+ arr[j-1]).lastModified())>(new File(Data_Class.rPath +"/"+ arr[j]).lastModified()))j++;
			// Stops once the moving element is no later than its earlier child, which keeps the
			// min-heap order.
			if((new File(Data_Class.rPath +"/"+ temp).lastModified())<=(new File(Data_Class.rPath +"/"+ arr[j-1]).lastModified())) break;
			arr[k-1]=arr[j-1];
			k=j;
		}
		// Writes the moving element into the slot where it settled.
		arr[k-1]=temp;
	}



}
