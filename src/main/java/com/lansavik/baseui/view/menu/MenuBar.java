/*
 * Lays out a menu's items as a bottom bar and reports taps. bind rebuilds all item views from a
 * list, placing each visible item as a round icon button in the row, as a text button in that row,
 * or into the text list below. setExpanded then shows or hides the text list and button labels and
 * decides the bar's own visibility from hasItems, barVisible and expanded. Every item view
 * collapses the bar before calling the listener.
 */
package com.lansavik.baseui.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;

import java.util.List;

/**
 * The WP application bar at the bottom of a screen: the items with an icon are round buttons in
 * a row, actions without one text buttons; "..." at the right expands the bar to show the
 * buttons' titles and the other items as text lines. A tap on an item collapses the bar and
 * reports the item.
 */
public class MenuBar extends LinearLayout {

    /** Hears the taps on the bar's items. */
    public interface OnItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private final OnItemClickListener listener;
    private final LinearLayout buttonRow;
    private final LinearLayout buttons;
    private final LinearLayout textItems;
    private final float density;
    /**
     * Kept across bind calls, so a rebuild leaves the bar as open or closed as it was.
     */
    private boolean expanded;
    private boolean barVisible = true;
    private boolean hasItems;

    public MenuBar(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);

        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.TOP);
        // Equal weighted spacers on both sides centre the buttons in the width left over beside
        // the 48 dp "more" cell.
        buttonRow.addView(new View(context), new LayoutParams(0, 1, 1f));
        buttons = new LinearLayout(context);
        buttonRow.addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttonRow.addView(new View(context), new LayoutParams(0, 1, 1f));
        TextView more = new TextView(context);
        more.setText("\u2022\u2022\u2022");
        more.setGravity(Gravity.CENTER);
        more.setTextColor(foreground());
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bar; when the bar is gone this view is gone with it, so at that
                // point only code can expand it.
                setExpanded(!expanded);
            }
        });
        buttonRow.addView(more, new LayoutParams(dp(48), dp(56)));
        addView(buttonRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textItems = new LinearLayout(context);
        textItems.setOrientation(VERTICAL);
        addView(textItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The bar is a little lighter (or darker) than the page.
        int bg = CellHelper.getInstance().getBackgroundColor();
        int fg = foreground();
        // Seven parts page color to one part text color per channel; a black page with white text
        // gives (0 * 7 + 255) / 8 = 31 for each channel.
        setBackgroundColor(Color.rgb((Color.red(bg) * 7 + Color.red(fg)) / 8,
                (Color.green(bg) * 7 + Color.green(fg)) / 8, (Color.blue(bg) * 7 + Color.blue(fg)) / 8));
        // With no items yet hasItems is false, so the bar starts gone.
        setExpanded(false);
    }

    /** Shows the visible items; the bar is hidden when there are none or barVisible is false. */
    public void bind(List<MenuItem> items, boolean barVisible) {
        this.barVisible = barVisible;
        // Every call discards the previous item views, so a changed item shows only after bind is
        // called again.
        buttons.removeAllViews();
        textItems.removeAllViews();
        hasItems = false;
        for (MenuItem item : items) {
            if (!item.isVisible()) {
                continue;
            }
            hasItems = true;
            // An icon wins over isAction: an action with an icon becomes a round button.
            if (item.getIcon() != null) {
                buttons.addView(createButton(item));
            } else if (item.isAction()) {
                buttons.addView(createTextButton(item));
            } else {
                textItems.addView(createTextItem(item));
            }
        }
        // Reapplies the current expanded state to the new views and recomputes the bar's
        // visibility.
        setExpanded(expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Expanded, the bar shows the titles and text items, even when it is hidden otherwise. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        textItems.setVisibility(expanded ? VISIBLE : GONE);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (button instanceof ViewGroup) {
                ((ViewGroup) button).getChildAt(1).setVisibility(expanded ? VISIBLE : INVISIBLE);
            }
        }
        // Without any visible item the bar stays gone even when expanded.
        setVisibility(hasItems && (barVisible || expanded) ? VISIBLE : GONE);
    }

    private View createButton(final MenuItem item) {
        int color = color(item);
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER_HORIZONTAL);
        button.setPadding(dp(12), dp(8), dp(12), 0);

        ImageView icon = new ImageView(getContext());
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same icon resource.
        Drawable d = item.getIcon().mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon.setImageDrawable(d);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(dp(2), color);
        icon.setBackgroundDrawable(circle);
        icon.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.addView(icon, new LayoutParams(dp(40), dp(40)));

        TextView label = new TextView(getContext());
        label.setText(item.getTitle());
        label.setTextColor(color);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        button.addView(label);
        setClick(button, item);
        return button;
    }

    private View createTextButton(MenuItem item) {
        TextView text = new TextView(getContext());
        text.setText(item.getTitle());
        text.setTextColor(color(item));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(dp(56));
        text.setPadding(dp(16), 0, dp(16), 0);
        setClick(text, item);
        return text;
    }

    private View createTextItem(MenuItem item) {
        TextView text = new TextView(getContext());
        text.setText(item.getTitle());
        text.setTextColor(color(item));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setPadding(dp(24), dp(10), dp(24), dp(10));
        setClick(text, item);
        return text;
    }

    private void setClick(View view, final MenuItem item) {
        // A disabled view gets no clicks, so a disabled item never reaches the listener;
        // color(item) draws it in CellHelper.toDisabledColor of the text color.
        view.setEnabled(item.isEnabled());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, so the listener sees the bar closed and may reopen or rebind
                // it.
                setExpanded(false);
                listener.onMenuItemClick(item);
            }
        });
    }

    private int color(MenuItem item) {
        int fg = foreground();
        return item.isEnabled() ? fg : CellHelper.toDisabledColor(fg);
    }

    private static int foreground() {
        return CellHelper.getInstance().getTextColor();
    }

    private int dp(int value) {
        // Rounds to whole pixels: 48 dp at density 1.5 gives 72 px.
        return Math.round(value * density);
    }
}
