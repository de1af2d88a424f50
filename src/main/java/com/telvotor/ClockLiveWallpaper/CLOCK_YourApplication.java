package com.telvotor.ClockLiveWallpaper;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once per process, before any ad loads.
 */
public class CLOCK_YourApplication extends  Application{
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize( this);
    }
}
