/*
 * One file-list row: a file name with a fixed icon resource.
 */
package com.obvivia.gvoice;

class ClassFilelist {
	int img = R.drawable.icon;
	String filename;

	ClassFilelist(String fn) {
		this.filename = fn;
	}


}
