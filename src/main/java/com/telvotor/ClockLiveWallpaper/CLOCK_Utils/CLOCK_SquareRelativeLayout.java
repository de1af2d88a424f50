/*
 * Makes a RelativeLayout square by measuring it with its width spec in both directions, so its
 * height follows whatever width the parent offers.
 */
package com.telvotor.ClockLiveWallpaper.CLOCK_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CLOCK_SquareRelativeLayout extends RelativeLayout {
    public CLOCK_SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
