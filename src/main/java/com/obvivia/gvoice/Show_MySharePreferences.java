/*
 * Wraps the app's private "PREFS_PRIVATE" preferences with string get and set. setValue only
 * stages a change in the one editor kept for the object's life, and save commits every staged
 * change synchronously.
 */
package com.obvivia.gvoice;

import android.content.Context;
import android.content.SharedPreferences;

public class Show_MySharePreferences {
  private SharedPreferences _prefs = null;
  private SharedPreferences.Editor _editor = null;

  public Show_MySharePreferences(Context context) {
    // Store shared preferences in this file (PREFS_PRIVATE)
    // For use only by our application
    _prefs = context.getSharedPreferences("PREFS_PRIVATE",Context.MODE_PRIVATE);
    _editor = _prefs.edit();
  }
  
  /**
   * Gives dfaultvalue when the key is absent; "Unknown" only if _prefs were null.
   */
  public String getValue(String key, String dfaultvalue) {
    return _prefs == null ? "Unknown" : _prefs.getString(key, dfaultvalue);
  }

  public void setValue(String key, String value) {
    if (_editor != null) {
      _editor.putString(key, value);
    }
  }

  public void save() {
    if (_editor != null) {
    	_editor.commit();
    }
  }
}
