/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a request carries nothing.
 */
package com.google.android.gms.ads;

/**
 * An ad request, made by its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
