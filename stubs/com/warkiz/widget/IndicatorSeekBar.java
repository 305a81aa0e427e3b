// Stand-in for com.warkiz.widget.IndicatorSeekBar (the IndicatorSeekBar library): a small
// replacement written for this project, not the library itself. android.widget.SeekBar does the
// work; only the members the app calls are added.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that takes its range and position as floats, rounded to the whole steps the
 * platform SeekBar holds. getProgress() is SeekBar's and returns an int.
 */
public class IndicatorSeekBar extends SeekBar {

    /**
     * Constructor used when the view is inflated from XML.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the upper end of the range, rounded to the nearest int.
     */
    public synchronized void setMax(float max) {
        super.setMax(Math.round(max));
    }

    /**
     * Moves the thumb to the value, rounded to the nearest int and kept within 0..max by SeekBar.
     */
    public synchronized void setProgress(float progress) {
        // The library keeps fractional progress. Here a value such as 2.5 becomes 3, and the
        // fraction is lost.
        super.setProgress(Math.round(progress));
    }
}
