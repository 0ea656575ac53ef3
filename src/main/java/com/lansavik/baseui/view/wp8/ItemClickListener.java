package com.lansavik.baseui.view.wp8;

import android.view.View;

/** A tap on an item of an open {@link WpSpinner}: selects it, closes the list, tells the listener. */
class ItemClickListener implements View.OnClickListener {

    private final WpSpinner spinner;

    ItemClickListener(WpSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        // Item views have the id index << 4 (see WpSpinner.setItems).
        int index = v.getId() >> 4;
        spinner.selectIndex(index);
        if (spinner.itemListener != null) {
            spinner.itemListener.onSpinnerItemSelected(spinner, v, index);
        }
    }
}
