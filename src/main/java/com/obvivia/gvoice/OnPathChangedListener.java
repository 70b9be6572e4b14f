/*
 * Callback that receives a new path string when the path changes.
 */
package com.obvivia.gvoice;

public interface OnPathChangedListener
{
    void onChanged(String newPath);
}
