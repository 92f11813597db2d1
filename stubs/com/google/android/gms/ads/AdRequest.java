// Stand-in for play-services-ads' AdRequest (not served by Maven Central): an empty request.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
