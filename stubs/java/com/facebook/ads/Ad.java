/* Stand-in for the Audience Network ad SDK (ads are not rebuilt here): an ad that a listener hears of. */
package com.facebook.ads;

public interface Ad {
}
