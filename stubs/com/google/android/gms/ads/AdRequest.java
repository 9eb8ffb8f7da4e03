// Stand-in for the ad service's request (the ad SDK is not served here). An ad service is not
// rebuilt: no ad of this stand-in is ever filled, so every screen takes its no-ad path.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
