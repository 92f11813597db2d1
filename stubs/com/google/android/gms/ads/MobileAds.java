// Stand-in for play-services-ads' MobileAds (not served by Maven Central): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String applicationId) {
	}

}
