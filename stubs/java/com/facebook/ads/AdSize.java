/* Stand-in for the Audience Network ad SDK (ads are not rebuilt here): the banner sizes the app asks for. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
