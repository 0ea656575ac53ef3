/*
 * Collects texts, an optional content view, cancelability and two button slots; create then stacks
 * them in a vertical LinearLayout set as the content of a new WpDialog. Colors come from
 * CellHelper when create runs, and each call to create or show makes a fresh dialog from the same
 * settings. Each button keeps its dialog, listener and DialogInterface button constant, so its
 * clicks reach the listener with that constant.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;

/**
 * Builds a {@link WpDialog} the way AlertDialog.Builder does: a title, a message, an optional
 * view and up to two buttons, the positive one first. A button tells its listener, then closes
 * the dialog.
 */
public class WpDialogBuilder {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private boolean cancelable = true;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public WpDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * The resource overloads resolve the text at once through the context and then act like the
     * text overloads.
     */
    public WpDialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public WpDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public WpDialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public WpDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public WpDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public WpDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public WpDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textId), listener);
    }

    public WpDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public WpDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textId), listener);
    }

    public WpDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public WpDialog create() {
        WpDialog dialog = new WpDialog(context);
        // Padding is 24 dp on three sides and half that at the bottom, e.g. 48 and 24 px at
        // density 2.
        int pad = dp(24);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 2);
        // A null title, message or view is left out, so a dialog with nothing set holds only its
        // padding.
        if (title != null) {
            content.addView(text(title, 22));
        }
        if (message != null) {
            content.addView(text(message, 16));
        }
        if (view != null) {
            content.addView(view);
        }
        // The button row exists only when at least one text is set; each button has width 0 and
        // weight 1, so one button spans the row and two split it evenly, the positive one first.
        if (positiveText != null || negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setPadding(0, pad / 2, 0, 0);
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            content.addView(buttons);
        }
        dialog.setContentView(content);
        // Applied to the dialog itself, so with false the back key does not close it.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public WpDialog show() {
        WpDialog dialog = create();
        dialog.show();
        return dialog;
    }

    private TextView text(CharSequence value, int sizeSp) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // Uses the foreground color current when the view is made.
        text.setTextColor(CellHelper.getInstance().getTextColor());
        text.setPadding(0, 0, 0, dp(12));
        return text;
    }

    private View button(final WpDialog dialog, CharSequence text, final DialogInterface.OnClickListener listener,
            final int which) {
        WpButton button = new WpButton(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click still closes the dialog; a listener runs before
                // dismiss, while the dialog is still open.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        return button;
    }

    private int dp(int value) {
        // Converts dp to whole pixels by the display density with rounding, e.g. 12 dp at density
        // 1.5 is 18 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
