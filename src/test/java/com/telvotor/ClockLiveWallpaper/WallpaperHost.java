package com.telvotor.ClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.telvotor.ClockLiveWallpaper.CLOCK_Utils.CLOCK_MyWallpaper;

import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;

/**
 * The part of the wallpaper host that Robolectric leaves out: a surface that draws into a bitmap,
 * and visibility that follows the caller. The engine's own callbacks are called as Android would.
 */
public class WallpaperHost {
    public final Bitmap frame;
    public final SurfaceHolder holder;
    public final CLOCK_MyWallpaper.ClockEngine engine;
    public boolean visible;
    public int frames;

    public WallpaperHost(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames++;
                        return new Canvas(frame);
                    }
                    return null;
                });
        CLOCK_MyWallpaper service = Robolectric.setupService(CLOCK_MyWallpaper.class);
        engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }

            @Override
            public boolean isVisible() {
                return visible;
            }
        };
    }

    /** The surface appears and the wallpaper becomes visible; the first tick runs. */
    public WallpaperHost show() {
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        setVisible(true);
        return this;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        engine.onVisibilityChanged(visible);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public int pixel(int x, int y) {
        return frame.getPixel(x, y);
    }
}
