/*
 * Opens a screen that hosts one fragment chosen at run time. start puts the fragment's class name
 * and its argument bundle into the intent. readIntent makes onCreate finish the activity when the
 * name is missing. initViews builds a container with a fixed id and adds the fragment to it.
 */
package com.lansavik.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lansavik.baseui.R;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;

/** A WP screen that shows one fragment, named by its class, with the given arguments. */
public class CommonActivity extends BaseWpActivity {

    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    public static void start(Context context, String fragmentName, Bundle args) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentName);
        intent.putExtra(EXTRA_ARGS, args);
        context.startActivity(intent);
    }

    @Override
    protected boolean readIntent() {
        // Returning false here ends BaseActivity's check chain, so onCreate finishes before any
        // view is built.
        return getIntent().getStringExtra(EXTRA_FRAGMENT) != null;
    }

    @Override
    protected void initViews() {
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets the fragment manager restore the fragment into this container after
        // re-creation.
        container.setId(R.id.common_fragment_container);
        setContentView(container);
        // After a re-creation the fragment manager has put the fragment back already.
        if (getSupportFragmentManager().findFragmentById(R.id.common_fragment_container) == null) {
            // The named class needs a public no-argument constructor. A null args bundle leaves
            // the fragment without arguments.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.common_fragment_container, fragment).commit();
        }
    }
}
