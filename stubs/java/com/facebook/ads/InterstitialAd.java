/* Stand-in for the Audience Network ad SDK (ads are not rebuilt here): loading reports onAdLoaded to the listener at once; nothing is fetched or shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public boolean show() {
        return false;
    }
}
