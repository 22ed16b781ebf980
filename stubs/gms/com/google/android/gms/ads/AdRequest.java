package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ads library is not served here). It carries
 * nothing; no ad network is reached.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
