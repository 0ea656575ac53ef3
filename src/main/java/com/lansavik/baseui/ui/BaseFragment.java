package com.lansavik.baseui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the program's fragments. The view is inflated once from {@link #getLayoutId()}, then
 * initView and loadData find its parts; once the activity is created onPrepareState and onReady
 * run.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    /** The layout of the fragment; 0 gives no view. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A pager recreates the view of a page it comes back to: the view built first comes back with its state.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(layoutId, container, false);
        initView();
        loadData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPrepareState(savedInstanceState);
        onReady(savedInstanceState);
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    protected void onPrepareState(Bundle savedInstanceState) {
    }

    public void onReady(Bundle savedInstanceState) {
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public <T extends View> T findViewTyped(int id) {
        return findView(id);
    }

    /** Shows a short toast of the given string resource. */
    public void showToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** Closes the activity that holds this fragment. */
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    /** Shows a short toast of the given text. */
    public void showToast(CharSequence text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
