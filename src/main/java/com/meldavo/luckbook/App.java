/*
 * Builds one ad request when the app starts; BaseFragment reads it here to load banners.
 */
package com.meldavo.luckbook;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;

public class App extends Application {

    public AdRequest adRequest;

    @Override
    public void onCreate() {
        adRequest = new AdRequest.Builder()
                .build();
        super.onCreate();
    }
}
