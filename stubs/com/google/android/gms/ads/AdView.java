/* Stand-in for the ad service's AdView (not the real library): it never loads or shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Not a View in this stub, unlike the real AdView.
 */
public class AdView {

    public AdView(Context context) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void destroy() {
    }
}
