/*
 * A vertical stack of a small label and a seek bar whose maximum starts at 100. The row is the
 * bar's own change listener and forwards each progress change to its SeekbarChangeListener with
 * itself as the source, so one listener can tell several rows apart; the start and stop of a drag
 * are not forwarded. The constructor reads android:title and registers with CellHelper for
 * tinting.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lansavik.baseui.Dimens;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TintTarget;
import com.lansavik.baseui.view.wp8.WpSeekBar;

/** A WP settings line: a label over a {@link WpSeekBar} (0-100 unless set); android:title sets the label. */
public class SeekbarPreference extends LinearLayout implements TintTarget, SeekBar.OnSeekBarChangeListener {

    private final TextView labelView;
    private final WpSeekBar seekBar;
    private SeekbarChangeListener listener;

    public SeekbarPreference(Context context) {
        this(context, null);
    }

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(labelView);
        seekBar = new WpSeekBar(context);
        seekBar.setMax(100);
        // Set once here; replacing the bar's listener through getSeekBar stops the forwarding to
        // the listener given to setOnChangeListener.
        seekBar.setOnSeekBarChangeListener(this);
        // The bar paints itself without a progress drawable, so SeekBar would measure it 0 high: it takes its thumb's height.
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(Dimens.weight_thumb_height)));
        if (attrs != null) {
            setTitle(NormalPreference.text(context, attrs, "title"));
        }
        CellHelper.registerTintTarget(this);
    }

    public void setTitle(CharSequence title) {
        labelView.setText(title);
    }

    /**
     * Same effect as setTitle, but returns this so it chains with setProgress.
     */
    public SeekbarPreference setLabel(CharSequence label) {
        labelView.setText(label);
        return this;
    }

    public SeekbarPreference setProgress(int progress) {
        seekBar.setProgress(progress);
        return this;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setMaxProgress(int max) {
        seekBar.setMax(max);
    }

    public WpSeekBar getSeekBar() {
        return seekBar;
    }

    public void setOnChangeListener(SeekbarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // With no listener set, changes are dropped.
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void setTintColor(int color) {
        // The label gets CellHelper.withAlpha(color, 0x99), like the tip of a NormalPreference.
        labelView.setTextColor(CellHelper.withAlpha(color, 0x99));
    }
}
