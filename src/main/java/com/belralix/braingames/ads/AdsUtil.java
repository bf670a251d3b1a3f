/*
 * Holds one public constant: the ad unit identifier for full-screen ads.
 */
package com.belralix.braingames.ads;

public class AdsUtil {
    public static final String ADS_FULL_UNIT = "ca-app-pub-0000000000000000/0000000000";

}
