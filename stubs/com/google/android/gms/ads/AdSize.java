/* Stand-in for the ad service's AdSize (not the real library): only the banner size is named. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
