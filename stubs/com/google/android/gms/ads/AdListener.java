// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ad.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
