/*
 * Makes the text pulse by toggling its own alpha between 1 and 0.6 every 500 ms, with the view
 * itself as the Runnable it posts.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that pulses to draw the eye once its highlight starts, until stopHighlight().
 */
public class HighlightTextView extends TextView implements Runnable {
    private static final long PULSE_MS = 500;
    private static final float DIMMED_ALPHA = 0.6f;
    private boolean highlighting;

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startHighlight() {
        // Clearing pending runs first keeps a repeated startHighlight from running two interleaved
        // loops.
        removeCallbacks(this);
        highlighting = true;
        post(this);
    }

    public void stopHighlight() {
        highlighting = false;
        removeCallbacks(this);
        // Restores full opacity, because the loop may have stopped on the dimmed value.
        setAlpha(1f);
    }

    @Override
    public void run() {
        if (highlighting) {
            // Each run flips the alpha: full goes to 0.6, and anything lower goes back to 1.
            setAlpha(getAlpha() < 1f ? 1f : DIMMED_ALPHA);
            postDelayed(this, PULSE_MS);
        }
    }
}
