package com.lansavik.baseui.view.wp8;

import android.view.View;

/** Hears the choice of an item in a {@link WpSpinner}. */
public interface SpinnerItemListener {

    void onSpinnerItemSelected(WpSpinner parent, View view, int position);
}
