package com.telvotor.ClockLiveWallpaper;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.facebook.ads.AudienceNetworkAds;

import java.io.File;

import unnamed.DefaultBitmaps;

/**
 * Starts the Audience Network SDK once per process, before any ad loads, and loads the user's own
 * background back for the screens and the wallpaper service.
 */
public class CLOCK_YourApplication extends  Application{
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize( this);
        File customBackground = new File(getFilesDir(), DefaultBitmaps.FILE_NAME);
        if (customBackground.exists()) {
            DefaultBitmaps.customBackground = BitmapFactory.decodeFile(customBackground.getPath());
        }
    }
}
