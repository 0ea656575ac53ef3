/*
 * Text element whose text can change after display: setText refreshes through onScreenReady only
 * when the new text differs (null-aware), and applyToView overrides the base text only once some
 * text is set.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.text.TextUtils;

import com.lansavik.module.lockscreen.view.LockTextView;

public class ChangeableTextElement extends TextElement {

    private CharSequence text;

    public void setText(CharSequence text) {
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            onScreenReady();
        }
    }

    @Override
    public void applyToView(LockTextView tv) {
        super.applyToView(tv);
        if (text != null) {
            tv.setText(text);
        }
    }

}
