/*
 * Draws a strip of numbered frame cells, one TextView per frame from 0 to frameRate − 1, laid out
 * in a row or, when vertical, in a column from the bottom up. The constructor reads the colours,
 * frame count, spacing and orientation from XML attributes and builds the cells. onLayout and
 * setFrameRate size the cells to fill the view. setFrame paints one cell in the active colour and
 * the rest in the inactive colour, and setEnabled switches all cells between the inactive colour
 * and black.
 */
package com.garvaren.android.timebar.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.log.AppLog;

import com.garvaren.android.timebar.R;

public class FrameProgressView extends ViewGroup {
    int frameRate;
    int backgroundColor, activeColor, inactiveColor;
    int activeFrame;
    int frameSpacing;
    int activeTextColor;
    int inactiveTextColor;
    boolean vertical;
    /**
     * Stays null when the view is created without attributes; setFrame checks for this.
     */
    private TextView[] frameViews;
    private final int defaultFrameRate = 25;
    private final int defaultFrameSpacing = 10;
    private final int defaultActiveColor = Color.GREEN;
    private final int defaultInactiveColor = Color.YELLOW;
    private final int defaultBackgroundColor = Color.BLACK;
    private final int defaultActiveTextColor = Color.BLACK;
    private final int defaultInactiveTextColor = Color.GRAY;
    private final boolean defaultVertical = false;

    public FrameProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void updateColors(boolean isEnabled) {
        // Enabled cells get the inactive background and the active text colour, while disabled
        // cells get the fixed background and the inactive text colour. Expects frameViews to hold
        // frameRate cells.
        for (int i=0; i<frameRate; i++) {
            frameViews[i].setBackgroundColor(isEnabled ? inactiveColor : backgroundColor);
            frameViews[i].setTextColor(isEnabled ? activeTextColor : inactiveTextColor);
        }
    }

    private boolean readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            AppLog.error("init: can not obtain attributes");
            return false;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FrameProgressView);
        // Fixed to black with no attribute to override it, so the disabled background is always
        // black.
        backgroundColor = Color.BLACK;
        activeColor     = ta.getColor(R.styleable.FrameProgressView_frameActiveColor, defaultActiveColor);
        inactiveColor   = ta.getColor(R.styleable.FrameProgressView_frameInactiveColor, defaultInactiveColor);
        activeTextColor = ta.getColor(R.styleable.FrameProgressView_frameActiveTextColor, defaultActiveTextColor);
        inactiveTextColor = ta.getColor(R.styleable.FrameProgressView_frameInactiveTextColor, defaultInactiveTextColor);
        frameRate       = ta.getInteger(R.styleable.FrameProgressView_frameRate, defaultFrameRate);
        // The default of 10 is returned as-is, so it counts as raw pixels and is not scaled by
        // density.
        frameSpacing    = ta.getDimensionPixelSize(R.styleable.FrameProgressView_frameSpacing, defaultFrameSpacing);
        vertical        = ta.getBoolean(R.styleable.FrameProgressView_frameVertical, defaultVertical);
        ta.recycle();
        return true;
    }

    protected void createFrames() {
        // Old children are dropped and replaced, so afterwards the child count equals frameRate
        // and each cell shows its own index as text.
        frameViews = new TextView[frameRate];
        for (int i=0; i<frameRate; i++)
            frameViews[i] = new TextView(getContext());
        removeAllViews();
        for (int i=0; i<frameRate; i++) {
            frameViews[i].setPadding(0, 0, 0, 0);
            frameViews[i].setGravity(Gravity.CENTER);
            frameViews[i].setLines(1);
            frameViews[i].setText(String.valueOf(i));
            addView(frameViews[i], i);
        }
        updateColors(true);
    }

    void init(AttributeSet attrs) {
        if (!readAttributes(attrs))
            return;
        // -1 means that no frame is active yet.
        activeFrame = -1;
        createFrames();
    }

    protected void layoutFrames() {
        int height = getHeight();
        int width = getWidth();
        int length = vertical ? height : width;
        // Example: width 400, 25 frames and spacing 10 give allSpacing 240, frameSize (400 − 240)
        // / 25 = 6 after integer division, and error 400 − (240 + 150) = 10 leftover pixels.
        int allSpacing = frameSpacing * (frameRate -1);
        int frameSize = (length - allSpacing) / frameRate;
        int error = length - (allSpacing + frameRate *frameSize);

        // Do an even layout
        for (int i = 0; i < frameRate; i++) {
            TextView child = frameViews[i];
            int bottom, left, right, top;
            if (vertical) {
                left = 0;
                right = width;
                // Cell 0 sits at the bottom, and each later cell moves up by frameSize plus
                // spacing; this direction adds no leftover offset.
                bottom = length - ((frameSize + frameSpacing) * i);
                top = bottom - frameSize;
            } else {
                // Horizontal cells shift right by half the leftover pixels (5 in the example) to
                // centre the row.
                left = ((frameSize + frameSpacing) * i) + error /2;
                right = left + frameSize;
                top = 0;
                bottom = height;
            }
            // Text size is one sixth of the cell size, in scaled pixels.
            child.setTextSize(frameSize /6f);
            child.layout(left, top, right, bottom);
        }
    }

    public int getFrameRate() {
        return frameRate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Lays out only when the bounds changed; setFrameRate lays out directly instead.
        if (changed)
            layoutFrames();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        updateColors(b);
    }

    /**
     * Out-of-range numbers become -1, and -1 returns early, so an invalid call keeps the previous
     * highlight.
     */
    public void setFrame(int frame) {
        if (frameViews == null)
            return;
        // limit the min/max frame number
        if (frame > getChildCount() -1) {
            AppLog.warn("setActiveFrame: to big: " +frame +" childViewCount: " +getChildCount());
            frame = -1;
        } else if (frame < -1) {
            frame = -1;
        }
        // invalid frame? -> skip
        if (frame == -1)
            return;
        // With 25 frames, setFrame(25) logs a warning and changes nothing, while setFrame(3)
        // paints cell 3 active and every other cell inactive.
        for (int i=0; i<frameViews.length; i++) {
            frameViews[i].setBackgroundColor((frame == i) ? activeColor : inactiveColor);
        }
        activeFrame = frame;
    }

    public void setFrameRate(int frameRate) {
        // Rebuilds every cell and lays the cells out at once with the current size, since onLayout
        // skips the work when the size has not changed.
        this.frameRate = frameRate;
        createFrames();
        layoutFrames();
    }
}
