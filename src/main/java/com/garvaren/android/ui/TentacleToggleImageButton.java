/*
 * Image button that keeps its own checked flag, exposes it as the checked drawable state so
 * selector drawables can show it, and flips it on each click. The initial checked and enabled
 * values come from the android:checked and android:enabled XML attributes.
 */
package com.garvaren.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

import app.log.AppLog;

import com.garvaren.android.timebar.R;

public class TentacleToggleImageButton extends AppCompatImageButton implements Checkable {

    /**
     * Merged into the drawable state while the button is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    // Interface definitions

    public interface OnCheckedChangeListener {
    }

    /**
     * Constructor
     *
     * @param context App context
     * @param attrs Attribute set
     */
    public TentacleToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private boolean readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            AppLog.error("init: can not obtain attributes");
            return false;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TentacleToggleImageButton);
        // Defaults to unchecked and enabled when these attributes are absent.
        setChecked(ta.getBoolean(R.styleable.TentacleToggleImageButton_android_checked, false));
        setEnabled(ta.getBoolean(R.styleable.TentacleToggleImageButton_android_enabled, true));
        ta.recycle();
        return true;
    }

    private void handleClick(View view) {
        toggle();
    }

    /**
     * Initialise object
     *
     * @param attrs Attribute set
     */
    void init(AttributeSet attrs) {
        // Without attributes the click handler is never installed, so clicks do not toggle the
        // state.
        if (!readAttributes(attrs))
            return;
        setOnClickListener(this::handleClick);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so the checked state fits when it is merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean state) {
        // Refreshes the drawable state only on a real change, so repeated calls with the same
        // value do nothing.
        if (state != checked) {
            checked = state;
            refreshDrawableState();
        }
    }

    public void setCheckedSilently(boolean state) {
        setOnCheckedChangeListener(null);
        setChecked(state);
        setOnCheckedChangeListener(null);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
