/*
 * Lists the spans a cell can take, as single-choice rows, and writes the tapped span into the
 * editor's item before closing. Only sizes no wider than the desktop's column count are offered.
 * The list position indexes the filtered sizes list, which is filled in the same loop as the
 * labels.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrano.home.R;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;

/**
 * Picks the size of the cell being edited, as wide as the desktop's columns allow. The choice goes
 * into the editor's copy; the cell editor saves or drops it.
 */
public class CellSizeEditFragment extends ListFragment {

	/**
	 * Candidate spans as {spanX, spanY}.
	 */
	private static final int[][] SIZES = { { 1, 1 }, { 2, 1 }, { 2, 2 }, { 4, 2 }, { 4, 4 }, { 6, 2 }, { 6, 4 } };

	/**
	 * Holds the spans that passed the column filter, kept in step with the adapter's labels so a
	 * row position indexes it.
	 */
	private final ArrayList<int[]> sizes = new ArrayList<int[]>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SingleCellEditActivity editor = SingleCellEditActivity.getInstance();
		if (editor == null || editor.getOriginalItem() == null) {
			getActivity().finish();
			return;
		}
		getActivity().setTitle(R.string.cell_size);
		WpLauncher launcher = WpLauncher.getInstance();
		// Falls back to 4 columns without a launcher; then 6x2 and 6x4 are dropped, leaving five
		// rows.
		int columns = launcher != null ? launcher.getCellLayout().getCellColumns() : 4;
		CellItem item = editor.getOriginalItem();
		ArrayList<String> labels = new ArrayList<String>();
		int checked = -1;
		for (int[] size : SIZES) {
			if (size[0] <= columns) {
				if (size[0] == item.getSpanX() && size[1] == item.getSpanY()) {
					// Records the index this size will have in the filtered list, before it is
					// added, so the item's current span starts checked.
					checked = sizes.size();
				}
				sizes.add(size);
				labels.add(size[0] + "x" + size[1]);
			}
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
				labels));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (checked >= 0) {
			getListView().setItemChecked(checked, true);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SingleCellEditActivity editor = SingleCellEditActivity.getInstance();
		if (editor != null && editor.getOriginalItem() != null) {
			editor.getOriginalItem().setSpanX(sizes.get(position)[0]);
			editor.getOriginalItem().setSpanY(sizes.get(position)[1]);
		}
		// Any tap closes the activity, even when there was no item to write to.
		getActivity().finish();
	}
}
