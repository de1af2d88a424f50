package com.telvotor.ClockLiveWallpaper.CLOCK_activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_HorizontalListView;
import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_MyWallpaper;
import com.telvotor.ClockLiveWallpaper.R;

import java.util.ArrayList;

import unnamed.TemplateItem;
import unnamed.ThemeAdapter;

/**
 * The launcher screen. It records the display size for the wallpaper and CLOCK_SetPicture, opens
 * the setup screens and the system's live-wallpaper chooser, and offers the preset clocks.
 */
public class CLOCK_MainActivity extends Activity implements View.OnClickListener {
    /**
     * Display size in pixels, read by the wallpaper for the background and the corner placement.
     */
    public static int screenWidth, screenHeight;

    public ArrayList<TemplateItem> presets;
    public CLOCK_HorizontalListView presetList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_main);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        getSharedPreferences("MY_PREF", 0).edit().putInt("SCREEN_WIDTH", screenWidth).putInt("SCREEN_HEIGHT", screenHeight).apply();

        findViewById(R.id.btnChooseBackground).setOnClickListener(this);
        findViewById(R.id.btnSetPicture).setOnClickListener(this);
        findViewById(R.id.btnClockPosition).setOnClickListener(this);
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);

        // Preset N shows clock_bgN; the wallpaper's preset branch draws clock_bgN, ticks_cN,
        // hour_N, min_N and sec_N.
        presets = new ArrayList<>();
        int[] presetBackgrounds = {R.drawable.clock_bg1, R.drawable.clock_bg2, R.drawable.clock_bg3, R.drawable.clock_bg4, R.drawable.clock_bg5,
                R.drawable.clock_bg6, R.drawable.clock_bg7, R.drawable.clock_bg8, R.drawable.clock_bg9, R.drawable.clock_bg10};
        for (int id : presetBackgrounds) {
            presets.add(new TemplateItem(id));
        }
        presetList = findViewById(R.id.presetList);
        presetList.setAdapter(new ThemeAdapter(this, presets));
        presetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored as 1-based strings, as the wallpaper reads them.
                getSharedPreferences("activity", 0).edit().putString("type", "1").apply();
                getSharedPreferences("predefinedClock", 0).edit().putString("pClock", String.valueOf(position + 1)).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChooseBackground:
                startActivity(new Intent(this, CLOCK_ChooseBackground.class));
                break;
            case R.id.btnSetPicture:
                startActivity(new Intent(this, CLOCK_SetPicture.class));
                break;
            case R.id.btnClockPosition:
                startActivity(new Intent(this, CLOCK_ClockPosition.class));
                break;
            case R.id.btnSetWallpaper:
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, CLOCK_MyWallpaper.class));
                startActivity(intent);
                break;
        }
    }
}
