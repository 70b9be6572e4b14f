/*
 * Callback that receives a selected file's path and file name.
 */
package com.obvivia.gvoice;

public interface OnFileSelectedListener
{
    void onSelected(String path, String fileName);
}
