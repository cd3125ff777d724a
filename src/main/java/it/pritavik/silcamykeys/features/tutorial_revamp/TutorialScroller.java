/*
 * Gives ViewPager page changes a slower animation of set length. Both startScroll overloads hand
 * the duration field to Scroller, so callers that pass their own duration and callers that pass
 * none get the same timing.
 */
package it.pritavik.silcamykeys.features.tutorial_revamp;

import android.content.Context;
import android.widget.Scroller;

// Always scrolls with a fixed duration, ignoring the one requested
public class TutorialScroller extends Scroller {

    /**
     * In milliseconds, as Scroller measures it, so each arrow-triggered page change takes one
     * second.
     */
    private int duration = 1000;

    public TutorialScroller(Context context) {
        super(context);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter shadows the field; this.duration is the value passed on, and the
        // argument is dropped.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
