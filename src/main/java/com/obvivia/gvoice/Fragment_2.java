package com.obvivia.gvoice;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**

 파일 이름들과 업데이트 시간으로 정렬하고 배열로 뽑아서 리스트뷰에 넣는 클래스

 **/

public final class Fragment_2 extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";

	private MediaPlayer mP;

	ListView lvFile;

	public static ArrayList<ClassFilelist> arrFile;

	public static Adapter_FileList adapterFilelist;

	private String mContent = "재생";

	public  static int deleteIdx;


	public static Fragment_2 newInstance(String content) {
		Fragment_2 fragment = new Fragment_2();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override public void onResume() {
		super.onResume(); 

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		System.out.println("프래그먼트2 다시아ㅗㅆ따");

		View v = inflater.inflate(R.layout.fragment_2, container, false);

		lvFile = (ListView) v.findViewById(R.id.list_file);



		// Replaced on every view creation; Fragment_3 reaches this static list and adapter
		// directly to refresh it after a path change.
		arrFile = new ArrayList<ClassFilelist>();

		// 레코딩 장소 받기
		File f = new File(Data_Class.rPath);
		File[] flist = f.listFiles();        

		// A missing or unreadable folder makes listFiles return null; an empty folder gives an
		// empty list. Both lead to no rows and skip heapSort, which expects at least one element.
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
				arrFile.add(new ClassFilelist(filenameArr[i]));
			}
		}

		adapterFilelist = new Adapter_FileList(getActivity(), R.layout.adapter_filelist, arrFile);

		lvFile.setAdapter(adapterFilelist);

		lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {


				// Kept static so other screens know which row was opened.
				deleteIdx = position;

				Intent it = new Intent(getActivity(), Page_ListPop.class);
				it.putExtra("mp3path", Data_Class.rPath+"/"+arrFile.get(position).filename);

				it.putExtra("fn", arrFile.get(position).filename);

				it.putExtra("onlypath", Data_Class.rPath);

				startActivity(it);

			}
		});		

		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}





	//힙 소트

	public String[] heapSort(String[] arr) {
		// Sorts in place by file modification time, newest first: the min-heap moves the oldest
		// files to the end. Every comparison reads lastModified from disk.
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
		// k is 1-based here, and the children of k sit at array indices 2k-1 and 2k.
		String temp=arr[k-1];
		int j;
		while(k<=len/2) {
			j=2*k;
			// Picks the child that is older (smaller lastModified); j < len ensures the right
			// child exists.
			if(j<len&&(new File(Data_Class.rPath +"/"+ arr[j-1]).lastModified())>(new File(Data_Class.rPath +"/"+ arr[j]).lastModified()))j++;
			if((new File(Data_Class.rPath +"/"+ temp).lastModified())<=(new File(Data_Class.rPath +"/"+ arr[j-1]).lastModified())) break;
			arr[k-1]=arr[j-1];
			k=j;
		}
		arr[k-1]=temp;
	}


}
