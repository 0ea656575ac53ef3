package z.hol.loadingstate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A {@link SimpleViewWithLoadingState} around a list: the adapter goes to the list (its data view). */
public class SimpleAdapterViewWithLoadingState extends SimpleViewWithLoadingState {

    public SimpleAdapterViewWithLoadingState(Context context) {
        super(context);
    }

    public SimpleAdapterViewWithLoadingState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getDataView()).setAdapter(adapter);
    }
}
