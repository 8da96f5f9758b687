/*
 * Stand-in for the Google Mobile Ads SDK entry point, which no registry here serves: it keeps the
 * app's calls compiling and running, starts nothing and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
