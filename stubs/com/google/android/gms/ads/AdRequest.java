/*
 * Part of the stand-in for the Google Mobile Ads SDK: a request for an ad, with nothing to target.
 */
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
