package com.telvotor.ClockLiveWallpaper.CLOCK_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.ClockLiveWallpaper.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.BitmapSaver;
import unnamed.DefaultBitmaps;
import unnamed.HandsAdapter;
import unnamed.TicksAdapter;
import unnamed.WatchBackgroundAdapter;

/**
 * The custom clock: background, ticks and hands lists, the background effect and the user's own
 * background picture. Every choice switches the wallpaper to the custom branch ("type" "0").
 */
public class CLOCK_ChooseBackground extends Activity {
    /**
     * The chosen background effect, an index into effect_names: 0 is none, 1.. are
     * BitmapEffects.applyFilter's effects.
     */
    public static int selectedFilter = 0;

    public WatchBackgroundAdapter backgroundAdapter;
    public TicksAdapter ticksAdapter;
    public HandsAdapter handsAdapter;
    public Spinner effectSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_activity_choose_background);

        backgroundAdapter = new WatchBackgroundAdapter(this);
        ticksAdapter = new TicksAdapter(this);
        handsAdapter = new HandsAdapter(this);
        initList(R.id.recyclerBackground, backgroundAdapter, "previewBG", "BG");
        initList(R.id.recyclerTicks, ticksAdapter, "previewTicks", "clock_ticks");
        initList(R.id.recyclerHands, handsAdapter, "previewHands", "clock_hands");

        effectSpinner = findViewById(R.id.spinnerEffect);
        effectSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.effect_names, android.R.layout.simple_spinner_item));
        effectSpinner.setSelection(selectedFilter);
        effectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFilter = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btnOwnBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        });
    }

    /**
     * The adapters set no click listener: a tap on an item marks it in its adapter and stores
     * the 1-based position under the key that the wallpaper and the other screens read.
     */
    public final void initList(int listId, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, final String prefName, final String key) {
        final RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View item) {
                        int position = list.getChildAdapterPosition(item);
                        if (adapter instanceof WatchBackgroundAdapter) {
                            ((WatchBackgroundAdapter) adapter).setSelectedIndex(position);
                        } else if (adapter instanceof TicksAdapter) {
                            ((TicksAdapter) adapter).setSelectedIndex(position);
                        } else {
                            ((HandsAdapter) adapter).setSelectedIndex(position);
                        }
                        getSharedPreferences(prefName, 0).edit().putString(key, String.valueOf(position + 1)).apply();
                        getSharedPreferences("activity", 0).edit().putString("type", "0").apply();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image becomes the custom background, which every reader draws for BG
        // above 10.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Bitmap picked = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (picked == null) {
                return;
            }
            DefaultBitmaps.customBackground = picked;
            // Kept in the files directory too, so that CLOCK_YourApplication loads it back after
            // a restart.
            BitmapSaver.save(picked, this, DefaultBitmaps.FILE_NAME);
            // BG "11" is no item of the list, so none is marked.
            backgroundAdapter.setSelectedIndex(10);
            getSharedPreferences("previewBG", 0).edit().putString("BG", "11").apply();
            getSharedPreferences("activity", 0).edit().putString("type", "0").apply();
        }
    }
}
