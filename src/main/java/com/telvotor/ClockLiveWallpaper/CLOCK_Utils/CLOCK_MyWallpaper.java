/*
 * Runs a live wallpaper that draws an analog clock: a background, a photo layer under a ticks
 * dial, and three hands turned to the current time. Each engine reads its choices from several
 * SharedPreferences files in loadBitmaps, fits them to a screen size also taken from preferences,
 * and works out where the dial and its center sit. onSurfaceChanged and onVisibilityChanged load
 * the bitmaps, and a Handler then redraws on each whole second while the wallpaper is visible.
 * Hiding the wallpaper, losing the surface or destroying the engine cancels that loop. A counter
 * in the "cc" preferences limits how often becoming visible reloads the bitmaps.
 */
package com.telvotor.ClockLiveWallpaper.CLOCK_Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_ChooseBackground;
import com.telvotor.ClockLiveWallpaper.CLOCK_activity.CLOCK_MainActivity;
import com.telvotor.ClockLiveWallpaper.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.BitmapEffects;
import unnamed.DefaultBitmaps;

public class CLOCK_MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh engine, and its constructor resets the reload counter to 1.
        return new ClockEngine();
    }

    /**
     * Drawable ids of the built-in backgrounds, picked in loadBitmaps by their stored number.
     */
    public int[] backgroundIds = {R.drawable.watch_bg_1, R.drawable.watch_bg_2, R.drawable.watch_bg_3, R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7, R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10};

    /**
     * Clock engine
     */
    public class ClockEngine extends Engine {
        /**
         * Bitmaps
         */
        public Bitmap ticksBitmap, minuteHand, secondHand, hourHand, background, filterImage;
        /**
         * Width of the ticks bitmap after any rescale; it centers the dial both across and down,
         * so the dial is treated as square.
         */
        public int ticksWidth;
        /**
         * Clock center
         */
        public int centerX, centerY;
        /**
         * Screen dimensions
         */
        public int screenWidth;
        public int screenHeight;
        /**
         * Offsets for ticks bitmap
         */
        public int offsetX;
        public int offsetY;
        public int defaultClockSize;
        /**
         * Update handler
         */
        public Handler handler;

        /**
         * Double tap detector
         */
        public GestureDetector gestureDetector;

        /**
         * Paint used for drawing
         */
        public Paint paint;

        /**
         * Edge length in pixels for the overlays and hands, where 0 keeps their own sizes; it is
         * read only when the background needs rescaling.
         */
        public int clockSize;

        public ClockEngine() {
            super();
            // Resets the reload counter, so this engine reloads its bitmaps on its next three
            // visible events.
            getSharedPreferences("cc",Context.MODE_PRIVATE).edit().putString("c","1").apply();
            // Double taps are only logged; onTouchEvent passes every touch to this detector.
            this.gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                public boolean onDoubleTap(MotionEvent e) {
                    Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");
                    return true;
                }
            });

            // Message 0 is the tick: it draws one frame and schedules the next only while the
            // wallpaper is still visible, so the loop ends once the wallpaper is hidden.
            this.handler = new Handler() {
                public void handleMessage(Message message) {
                    if (message.what == 0) {
                        tick(ClockEngine.this);

                        if (ClockEngine.this.isVisible()) {
                            long delay = TimeUnit.SECONDS.toMillis(1);
                            // Waits until the next whole second rather than a full second: when
                            // the clock reading ends in 300 ms, the delay is 1000 − 300 = 700 ms,
                            // which keeps the second hand in step with the wall clock.
                            ClockEngine.this.handler.sendEmptyMessageDelayed(0, delay - System.currentTimeMillis() % delay);
                        }
                    }
                }
            };
        }

        /**
         * The handler calls this to draw one frame for the given engine.
         */
        public static void tick(ClockEngine clockEngine) {
            clockEngine.drawFrame();
        }

        /**
         * Computes scale of bitmap based on width/height ratio
         *
         * @param bWidth  - bitmap's width
         * @param bHeight - bitmap's height
         * @param sWidth  - screen width
         * @param sHeight - screen height
         * @return - scale factor
         */
        public final float computeScale(int bWidth, int bHeight, int sWidth, int sHeight) {
            float scale = 1;

            if (bWidth >= sWidth && bHeight >= sHeight) {
                // When the bitmap is at least as large as the screen both ways, or no larger both
                // ways, the larger ratio is taken so the scaled bitmap covers the screen; a
                // 2000x2000 bitmap on a 1000x500 screen gives max(0.5, 0.25) = 0.5.
                scale = Math.max((float) sWidth / bWidth, (float) sHeight / bHeight);
            } else if (bWidth <= sWidth && bHeight <= sHeight) {
                scale = Math.max((float) sWidth / bWidth, (float) sHeight / bHeight);
            } else if (bWidth > sWidth && bHeight <= sHeight) {
                // Wider than the screen but not taller, so only the heights are matched.
                scale = (float) sHeight / bHeight;
            } else if (bHeight > sHeight && bWidth <= sWidth) {
                // Taller than the screen but not wider, so only the widths are matched.
                scale = (float) sWidth / bWidth;
            }

            // loadBitmaps uses only whether this equals 1, not the value itself.
            return scale;
        }

        /**
         * Cleans up bitmaps
         */
        public final void recycleBitmaps() {
            // Each field is set to null after recycling, so a second call skips it.
            if (ticksBitmap != null) {
                ticksBitmap.recycle();
                ticksBitmap = null;
            }

            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }

            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;
            }

            if (secondHand != null) {
                secondHand.recycle();
                secondHand = null;
            }

            if (background != null) {
                background.recycle();
                background = null;
            }

            if (filterImage != null) {
                filterImage.recycle();
                filterImage = null;
            }


        }

        public final void drawFrame() {
            // Draws one frame in this order: background, photo layer, ticks, then the hands on
            // top; every draw reads the bitmaps that loadBitmaps set, so those must be loaded
            // first.
            SurfaceHolder holder = this.getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // Without a valid surface there is no canvas to draw on.
            if (canvas == null) {
                return;
            }
            // The canvas is posted even when a draw throws, so the surface does not stay locked.
            try {
                // Clears the last frame first, so transparent parts of the background do not show
                // the old hands.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Matrix matrix = new Matrix();

                Bitmap bitmapWithFilter = background;
                // The filter number is a static field of CLOCK_ChooseBackground, shared with that
                // screen; when it is non-zero the background is filtered again on every frame and
                // the result is drawn, while the background field itself is not reassigned.
                if (CLOCK_ChooseBackground.selectedFilter!=0) {
                     bitmapWithFilter = applyFilter(background, CLOCK_ChooseBackground.selectedFilter);
                      canvas.drawBitmap(bitmapWithFilter, matrix, paint);
                } else {
                    canvas.drawBitmap(background, matrix, paint);
                }

                drawOverlays(canvas);
                drawHands(canvas);

            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }

        public Bitmap applyFilter(Bitmap src, int type) {
            return BitmapEffects.applyFilter( src, type );
        }

        /**
         * Draws ticks on screen
         *
         * @param canvas - canvas
         */
        public final void drawOverlays(Canvas canvas) {
            // The photo layer and the ticks share one matrix, so the photo sits exactly under the
            // dial; loadBitmaps gives both the same size.
            Matrix matrix = new Matrix();

            // Offsets of -1, -1 pin the ticks to the bottom-right corner of the screen size.
            if (offsetX == -1 && offsetY == -1) {
                matrix.setTranslate(screenWidth - ticksBitmap.getWidth(), screenHeight - ticksBitmap.getHeight());
            } else {
                matrix.setTranslate(offsetX, offsetY);

            }

            canvas.drawBitmap(filterImage, matrix, paint);
            canvas.drawBitmap(ticksBitmap, matrix, paint);

        }



        @SuppressLint("WrongConstant")
        public final void drawHands(Canvas canvas) {
            // One Calendar read serves all three hands, so they all show the same instant.
            final Calendar time = Calendar.getInstance();

            // Hours
            Matrix matrix = new Matrix();
            // Calendar.HOUR runs from 0 to 11 at 30 degrees per hour, plus half a degree per
            // minute so the hand moves between the hours; at 3:30 the angle is 90 + 15 = 105
            // degrees. The hand turns about its bitmap's center, and the translate then puts that
            // center on centerX, centerY.
            matrix.postRotate(((30 * time.get(Calendar.HOUR)) + time.get(Calendar.MINUTE) * 0.5f) % 360, hourHand.getWidth() / 2, hourHand.getHeight() / 2);
            matrix.postTranslate(centerX - hourHand.getWidth() / 2, centerY - hourHand.getHeight() / 2);

            canvas.drawBitmap(hourHand, matrix, paint);

            // Minutes
            matrix = new Matrix();
            // 6 degrees per minute with no seconds part, so the hand jumps once a minute; at 45
            // minutes it points at 270 degrees.
            matrix.postRotate((6 * time.get(Calendar.MINUTE)) % 360, minuteHand.getWidth() / 2, minuteHand.getHeight() / 2);
            matrix.postTranslate(centerX - minuteHand.getWidth() / 2, centerY - minuteHand.getHeight() / 2);

            canvas.drawBitmap(minuteHand, matrix, paint);

            // Seconds
            matrix = new Matrix();
            // 6 degrees per second; each tick redraws at a whole second, so the hand moves one
            // step per frame.
            matrix.postRotate((6 * time.get(Calendar.SECOND)) % 360, secondHand.getWidth() / 2, secondHand.getHeight() / 2);
            matrix.postTranslate(centerX - secondHand.getWidth() / 2, centerY - secondHand.getHeight() / 2);

            canvas.drawBitmap(secondHand, matrix, paint);

        }

        /**
         * Loads clock bitmaps from the saved preferences
         *
         */
        public void loadBitmaps() {
            Log.e("SET","BITMAPS");
            // A "type" of 1 picks a preset clock whose number names every resource; any other
            // value builds the clock from the separate preview choices.
            int type = Integer.parseInt(getSharedPreferences("activity",0).getString("type","0"));
            if ( type == 1) {
                int presetType = Integer.parseInt(getSharedPreferences("predefinedClock",0).getString("pClock","0"));
                // Resources are looked up by name, so preset 3 uses clock_bg3, ticks_c3, hour_3,
                // min_3 and sec_3.
                background = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("clock_bg" + presetType, "drawable", getPackageName()));


                ticksBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + presetType, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + presetType, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + presetType, "drawable", getPackageName()));
                secondHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + presetType, "drawable", getPackageName()));
                // Presets carry no photo: a clear layer of the ticks' size stands in for it.
                filterImage = Bitmap.createBitmap(ticksBitmap.getWidth(), ticksBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                 onPresetLoaded(presetType);

            } else {
                // If the preview screens saved nothing, background 2, ticks 1 and hands 1 apply.
                int bg = Integer.parseInt(getSharedPreferences("previewBG", Context.MODE_PRIVATE).getString("BG", "2"));

                int clockTicks = Integer.parseInt(getSharedPreferences("previewTicks", Context.MODE_PRIVATE).getString("clock_ticks", "1"));
                int clockHands = Integer.parseInt(getSharedPreferences("previewHands", Context.MODE_PRIVATE).getString("clock_hands", "1"));
                int widgetType = Integer.parseInt(getSharedPreferences("previewWidgets",Context.MODE_PRIVATE).getString("widgets","1"));
                // A stored filterPosition means the path under myImageFilter is used; otherwise
                // the path under myImage is read. Either way the value is a file path that is
                // passed to decodeFile below.
                String option = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("filterPosition", -1) != -1 ? getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("myImageFilter", "noImage") : getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString("myImage", "noImage");

                // Numbers above 10 take the custom background held in DefaultBitmaps; numbers from
                // 1 to 10 index backgroundIds, so bg must be at least 1 on this path.
                if (bg > 10){
                    background = DefaultBitmaps.customBackground;
                } else{
                    background = BitmapFactory.decodeResource(getResources(),backgroundIds[bg - 1]);
                }
                ticksBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + clockTicks, "drawable", getPackageName()));
                hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + clockHands, "drawable", getPackageName()));
                minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + clockHands, "drawable", getPackageName()));
                secondHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + clockHands, "drawable", getPackageName()));

                     filterImage = BitmapFactory.decodeFile(option);
                // With no photo saved yet, a clear layer of the ticks' size stands in for it.
                if (filterImage == null) {
                    filterImage = Bitmap.createBitmap(ticksBitmap.getWidth(), ticksBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }

                // The photo is resized to the size of the ticks bitmap so that it lines up under
                // the dial, whatever its own dimensions.
                filterImage = Bitmap.createScaledBitmap(filterImage, ticksBitmap.getWidth(), ticksBitmap.getHeight(), true);
                onPresetLoaded(widgetType);
            }
            // The ratio is measured against the screen size from preferences, so onSurfaceChanged
            // must set screenWidth and screenHeight before this runs.
            float scaleRatio = computeScale(background.getWidth(), background.getHeight(), screenWidth, screenHeight);

            // Only rescale when the background does not match the screen
            if (scaleRatio != 1) {
                // defaultClockSize applies when no size is stored.
                clockSize = getSharedPreferences("mypref",Context.MODE_PRIVATE).getInt("speed",defaultClockSize);
                if (clockSize ==0) {
                    // Keep the overlay sizes
                    background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
                    ticksBitmap = Bitmap.createScaledBitmap(ticksBitmap, ticksBitmap.getWidth(), ticksBitmap.getHeight(), true);
                    hourHand = Bitmap.createScaledBitmap(hourHand, hourHand.getWidth(), hourHand.getHeight(), true);
                    minuteHand = Bitmap.createScaledBitmap(minuteHand, minuteHand.getWidth(), minuteHand.getHeight(), true);
                    secondHand = Bitmap.createScaledBitmap(secondHand, secondHand.getWidth(), secondHand.getHeight(), true);
                    filterImage = Bitmap.createScaledBitmap(filterImage, filterImage.getWidth(), filterImage.getHeight(), true);
                } else{
                    // Scale the overlays to the stored size
                    background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
                    // Overlays and hands become squares of clockSize pixels a side.
                    ticksBitmap = Bitmap.createScaledBitmap(ticksBitmap, clockSize, clockSize, true);
                    hourHand = Bitmap.createScaledBitmap(hourHand, clockSize, clockSize, true);
                    minuteHand = Bitmap.createScaledBitmap(minuteHand, clockSize, clockSize, true);
                    secondHand = Bitmap.createScaledBitmap(secondHand, clockSize, clockSize, true);
                    filterImage = Bitmap.createScaledBitmap(filterImage, clockSize, clockSize, true);
                }

            }

            // Update ticks bitmap width (after scaling)
            ticksWidth = ticksBitmap.getWidth();

            // Ticks position (center + offsets)
            if (Integer.parseInt(getSharedPreferences("activity",0).getString("type","0")) == 1){
                Log.e("hello","activity");
                // Preset clocks are always centered: a 1080x1920 screen with a 600-pixel dial
                // gives offsets of 240 and 660 and a center at 540, 960.
                offsetX = screenWidth / 2 - ticksWidth / 2;
                offsetY = screenHeight / 2 - ticksWidth / 2;
                centerX = offsetX + ticksWidth / 2;
                centerY = offsetY + ticksWidth / 2;
            } else{

                // Custom clocks use the X and Y saved in MY_PREF and fall back to the same
                // centered position; the center adds half the ticks width on both axes.
                offsetX = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("X", screenWidth / 2 - ticksWidth / 2);
                offsetY = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("Y", screenHeight / 2 - ticksWidth / 2);

                centerX = offsetX + ticksWidth / 2;
                centerY = offsetY + ticksWidth / 2;
            }



        }

        public final void onPresetLoaded(int presetType) {

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending ticks are removed before the bitmaps are recycled, so no queued frame draws
            // from recycled bitmaps.
            this.handler.removeMessages(0);
            this.recycleBitmaps();
            Log.e("TAG", "DESTROY");
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("TAG", "SURFACE CHANGE");

            // The screen size comes from the SCREEN_WIDTH and SCREEN_HEIGHT preferences rather
            // than from the width and height passed in; when nothing is stored, both are 1.
            this.screenWidth = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_WIDTH",1);
            this.screenHeight = getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("SCREEN_HEIGHT",1);


            // A new filtering, anti-aliased paint is made on each surface change and shared by
            // every draw call.
            this.paint = new Paint();
            this.paint.setFilterBitmap(true);
            this.paint.setAntiAlias(true);

                // Load or draw failures, including running out of memory, are printed and
                // swallowed so the service keeps running. Ticking stops, since the bitmaps may be
                // half loaded, and the count goes back to 1 so the next visible event loads again.
                try {

                    // Loading must come first, because drawFrame reads every bitmap that
                    // loadBitmaps sets.
                    this.loadBitmaps();
                    this.drawFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.removeMessages(0);
                    getSharedPreferences("cc",Context.MODE_PRIVATE).edit().putString("c","1").apply();


                } catch (OutOfMemoryError ee) {
                    ee.printStackTrace();
                    handler.removeMessages(0);
                    getSharedPreferences("cc",Context.MODE_PRIVATE).edit().putString("c","1").apply();

                }




        }


        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.e("TAG", "SURFACE CREATE");

            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Stops the tick loop along with the surface; onVisibilityChanged starts it again.
            this.handler.removeMessages(0);
            Log.e("TAG", "SURFACE DESTROY");
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            this.gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Counter values 1, 2 and 3 each reload the bitmaps and add one, so after three
            // visible events without a reset the loaded bitmaps are reused.
            int count = Integer.parseInt(getSharedPreferences("cc",Context.MODE_PRIVATE).getString("c","1"));
            Log.e("COUNT",String.valueOf(count));
            if (visible) {
                if (count<4) {
                    try {
                        loadBitmaps();
                        SharedPreferences.Editor edit = getSharedPreferences("cc",Context.MODE_PRIVATE).edit();
                        // The count rises only after a load succeeds; a load that fails leaves it
                        // unchanged.
                        edit.putString("c",String.valueOf(count+1)).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returns before the tick loop starts, so nothing is drawn until a later
                        // event loads successfully.
                        handler.removeMessages(0);
                        return;


                    } catch (OutOfMemoryError ee) {
                        ee.printStackTrace();
                        handler.removeMessages(0);
                        return;

                    }
                }

                // Starts the tick loop at once, and the handler then keeps rescheduling itself on
                // each second.
                this.handler.sendEmptyMessage(0);

            } else {
                // Hiding the wallpaper cancels the pending tick, and the handler's visibility
                // check stops any tick already running from scheduling another.
                this.handler.removeMessages(0);
            }


        }

    }
}
