/*
 * Builds the title-and-alignment form for the cell held by SingleCellEditActivity in code, with no
 * layout file. It edits that activity's item directly: each keystroke and each radio choice writes
 * into it at once. If no editor or item is present, the host activity is closed instead.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrano.home.R;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.IconGravityResolver;

/**
 * Edits the title of the cell being edited and where its text sits (left, centre, right). Changes
 * go into the editor's copy at once; the cell editor saves or drops them.
 */
public class CellNameEditFragment extends Fragment {

	private static final int[] TEXT_GRAVITIES = { 0, 256, 512 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SingleCellEditActivity editor = SingleCellEditActivity.getInstance();
		// With no editor or no item there is nothing to edit, so the host activity finishes and no
		// view is returned.
		if (editor == null || editor.getOriginalItem() == null) {
			getActivity().finish();
			return null;
		}
		final CellItem item = editor.getOriginalItem();
		getActivity().setTitle(R.string.launcher_cell_edit);
		// Converts 16 dp to pixels for the padding, for example 32 px at density 2.0.
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		EditText title = new EditText(getActivity());
		title.setSingleLine(true);
		title.setText(item.getTitle());
		// Only afterTextChanged is used: the full text is written to the item after every change,
		// so there is no separate save step here.
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				item.setTitle(s.toString());
			}
		});
		root.addView(title);

		RadioGroup gravity = new RadioGroup(getActivity());
		String[] names = getResources().getStringArray(R.array.text_gravity);
		// The text part of the item's stored gravity, compared below with each entry of
		// TEXT_GRAVITIES.
		int current = IconGravityResolver.getTextGravity(item.getGravity());
		// Stops at the shorter of the two arrays, so each button pairs the i-th resource name with
		// the i-th gravity value.
		for (int i = 0; i < TEXT_GRAVITIES.length && i < names.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			// Ids start at 1, so checkedId - 1 below maps a button back to its index in
			// TEXT_GRAVITIES.
			button.setId(i + 1);
			button.setText(names[i]);
			gravity.addView(button);
			// Only a button whose value equals the current text gravity is checked; if none
			// matches, the group starts with nothing checked.
			if (TEXT_GRAVITIES[i] == current) {
				gravity.check(button.getId());
			}
		}
		gravity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Passes the item's current gravity and the chosen value to applyTextGravity and
				// stores the result back on the item.
				item.setGravity(IconGravityResolver.applyTextGravity(item.getGravity(),
						TEXT_GRAVITIES[checkedId - 1]));
			}
		});
		root.addView(gravity);
		return root;
	}
}
