// Stand-in for the ads service's AdRequest, which no registry here serves: a plain request object
// that App builds once and BaseFragment hands to every AdView. It asks no server for anything.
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
