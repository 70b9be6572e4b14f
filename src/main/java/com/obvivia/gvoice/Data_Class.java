package com.obvivia.gvoice;

/**

 서비스에서 올려주는 값을 받는 클래스

 **/

public class Data_Class {
	/**
	 * Recording folder shared by all fragments; Fragment_3 overwrites it when a new path is
	 * picked.
	 */
	static public String rPath;  // 파일 위치

	public	static int Q; // 품질 키는 변수

	public	static int B;  // 비트 키는 변수

	public	static int S; // 샘플 키는 변수

}
