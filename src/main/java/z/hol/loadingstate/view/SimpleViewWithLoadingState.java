package z.hol.loadingstate.view;

import android.view.View;
import android.view.Gravity;
import android.widget.TextView;
import z.hol.loadingstate.ReloadingListener;
import z.hol.loadingstate.LoadState;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame around a data view (its first child) that can show the data's loading state. */
public class SimpleViewWithLoadingState extends FrameLayout {

    public SimpleViewWithLoadingState(Context context) {
        super(context);
    }

    public SimpleViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that shows the data: the first child. */
    public android.view.View getDataView() {
        return getChildAt(0);
    }

    private LoadState state = LoadState.DATA;
    private TextView stateText;
    private CharSequence emptyText = "Nothing here yet";
    private ReloadingListener reloadingListener;

    public LoadState getState() {
        return state;
    }

    /** Told when the error state is tapped. */
    public void setReloadingListener(ReloadingListener listener) {
        reloadingListener = listener;
    }

    /** The text of the empty state. */
    public void setEmptyText(CharSequence text) {
        emptyText = text;
        if (state == LoadState.EMPTY) {
            show(LoadState.EMPTY, text);
        }
    }

    public void showLoading() {
        show(LoadState.LOADING, "Loading...");
    }

    public void showData() {
        show(LoadState.DATA, null);
    }

    public void showEmpty() {
        show(LoadState.EMPTY, emptyText);
    }

    public void showError() {
        show(LoadState.ERROR, "Loading failed, tap to retry");
    }

    /** The data view stays shown only in the data state; the others show their text instead. */
    private void show(LoadState newState, CharSequence text) {
        state = newState;
        View data = getDataView();
        if (stateText == null) {
            stateText = new TextView(getContext());
            stateText.setGravity(Gravity.CENTER);
            stateText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == LoadState.ERROR && reloadingListener != null) {
                        reloadingListener.onReloadClick();
                    }
                }
            });
            addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        stateText.setText(text);
        stateText.setVisibility(newState == LoadState.DATA ? GONE : VISIBLE);
        if (data != null && data != stateText) {
            data.setVisibility(newState == LoadState.DATA ? VISIBLE : INVISIBLE);
        }
    }
}
