package com.lansavik.module.launcher;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.solrano.home.R;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.module.launcher.celledit.NormalCellEditFragment;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * 单个插槽编辑页面
 */
public class SingleCellEditActivity extends BaseWpActivity {

    /**
     * The live editor: set in onCreate, and cleared in onPause when finishing or in onDestroy.
     */
    private static SingleCellEditActivity currentInstance = null;

    public static SingleCellEditActivity getInstance() {
        return currentInstance;
    }

    /**
     * Becomes true only in saveCell and is reported to the launcher when the activity finishes.
     */
    private boolean saved = false;
    private boolean positionChanged = false;

    /**
     * A snapshot taken before the edit fragment is created, and exposed through getOriginalItem.
     */
    private CellItem originalItem;

    private FrameLayout editContainer;
    private CellView cellView;
    CellItem cellItem;

    @Override
    protected void initViews() {
        setContentView(R.layout.layout_single_cell_edit);
        editContainer = (FrameLayout) ViewFinder.find(this, R.id.edit_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This is set before the early-finish checks, so getInstance returns this activity even
        // when it finishes at once. onPause or onDestroy clears it.
        currentInstance = this;
        setTitle(R.string.launcher_cell_edit);
        WpLauncher launcher = getLauncher();
        if (launcher == null) {
            Logger.ui().warn("edit launcher is null");
            finish();
            return;
        }
        cellView = launcher.getPendingCellView();
        if (cellView == null) {
            Logger.ui().warn("edit cellview is null");
            finish();
            return;
        }
        cellItem = cellView.getCellItem();
        // The copy is taken before the fragment exists, so it holds the cell as it was when
        // editing began.
        originalItem = cellItem.copy();
        FragmentManager manager = getSupportFragmentManager();
        // An "edit" fragment left from an earlier instance is removed in the same transaction that
        // adds the new one, so only one editor stays attached.
        Fragment item = manager.findFragmentByTag("edit");
        FragmentTransaction trans = manager.beginTransaction();
        Intent intent = getIntent();
        Bundle args = null;
        if (intent != null) {
            args = intent.getExtras();
        }
        NormalCellEditFragment f = (NormalCellEditFragment) Fragment.instantiate(this,
                NormalCellEditFragment.class.getName(), args);
        if (item != null) {
            trans.remove(item);
        }
        trans.add(R.id.edit_container, f, "edit");
        // commitAllowingStateLoss does not throw if state was already saved, and
        // executePendingTransactions attaches the fragment before onCreate returns.
        trans.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        // The items are inflated only once, even if the menu is built again with them already
        // present.
        if (menu.findItem(R.id.menu_save) == null) {
            inflater.inflate(R.menu.menu_cell_edit, menu);
        }
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
        boolean re = true;
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            saveCell();
        } else if (id == R.id.menu_cancel) {
            finish();
        } else {
            re = super.onWpItemSelected(item);
        }
        return re;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canExit returns the fragment's getEdited flag, and true when no edit fragment is found;
        // when it is true, back opens the save-or-discard dialog, and otherwise back falls through
        // to the default handling without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK && canExit()) {
            showDiscardDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean canExit() {
        boolean re = true;
        Fragment item = getSupportFragmentManager().findFragmentByTag("edit");
        if (item instanceof NormalCellEditFragment) {
            NormalCellEditFragment fragment = (NormalCellEditFragment) item;
            re = fragment.getEdited();
        }
        return re;
    }

    private void showDiscardDialog() {
        WpDialogBuilder builder = new WpDialogBuilder(this);
        builder.setTitle(R.string.global_dialog_title);
        builder.setMessage(R.string.launcher_cell_save_change);
        builder.setPositiveButton(R.string.save, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveCell();
            }
        });
        builder.setNegativeButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Discarding finishes with saved still false, and onPause reports that to the
                // launcher.
                finish();
            }
        });
        builder.show();
    }

    final void saveCell() {
        boolean needUpdate = false;
        // The size comparison is made before copyFrom changes cellItem.
        positionChanged = originalItem.getSize() != cellItem.getSize();

        String title = cellItem.getTitle();
        cellItem.copyFrom(originalItem);

        String newTitle = cellItem.getTitle();
        // title is read before copyFrom and newTitle after it; for example "Mail" then "Inbox"
        // triggers the update task with "Mail", while an empty newTitle never does.
        if (!TextUtils.equals(title, newTitle) && !TextUtils.isEmpty(newTitle)) {
            needUpdate = true;
        }
        if (positionChanged) {
            // The cell view's layout span is updated from the item's spanX and spanY only when the
            // size differed.
            cellView.getCellLayoutParams().setSpan(cellItem.getSpanX(), cellItem.getSpanY());
        }
        // Set before the task starts or finish is called, so onPause reports the save either way.
        saved = true;
        if (needUpdate) {
            runUpdateTask(title);
        } else {
            finish();
        }
    }

    private void runUpdateTask(String title) {
        // The task receives the title read before copyFrom.
        new UpdateCellTitleTask(this, title).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The launcher is told only when the activity is really finishing, not on an ordinary
        // pause.
        if (isFinishing()) {
            currentInstance = null;
            WpLauncher launcher = getLauncher();
            if (launcher != null) {
                launcher.onCellEditFinished(saved, positionChanged, cellView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer editor's registration survives this one
        // being destroyed.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    public CellItem getOriginalItem() {
        return originalItem;
    }

    public WpLauncher getLauncher() {
        return WpLauncher.getInstance();
    }

}
