// Stand-in for Google Mobile Ads' banner view: a bare type, as the activity only declares one.
package com.google.android.gms.ads;

public class AdView {
}
