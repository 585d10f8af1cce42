/* Stand-in for the Audience Network ad SDK (ads are not rebuilt here): the error a listener would hear of; never raised. */
package com.facebook.ads;

public class AdError {
}
