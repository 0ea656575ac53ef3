package z.hol.loadingstate.view;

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
}
