/*
 * Builds three labelled seek bars in code, each of which writes one alpha channel of the editor's
 * item on every move. The item comes from getOriginalItem of the running SingleCellEditActivity.
 * Without an editor or item, the host activity is finished and no view is made.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrano.home.R;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Sets how see-through the background, icon and text of the cell being edited are (0 opaque, 255
 * clear). Changes go into the editor's copy at once; the cell editor saves or drops them.
 */
public class CellAlphaEditFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SingleCellEditActivity editor = SingleCellEditActivity.getInstance();
		if (editor == null || editor.getOriginalItem() == null) {
			getActivity().finish();
			return null;
		}
		final CellItem item = editor.getOriginalItem();
		getActivity().setTitle(R.string.cell_transparency);
		// 16 dp of padding is converted to pixels with the display density, e.g. 32 px at density
		// 2.
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		int[] labels = { R.string.cell_alpha_bg, R.string.cell_alpha_fg, R.string.cell_alpha_text };
		// Index order links the three arrays and the listener: 0 is the background and alphaR, 1
		// the icon and alphaG, 2 the text and alphaB.
		int[] values = { item.getAlphaR(), item.getAlphaG(), item.getAlphaB() };
		for (int i = 0; i < labels.length; i++) {
			TextView label = new TextView(getActivity());
			label.setText(labels[i]);
			root.addView(label);
			SeekBar bar = new SeekBar(getActivity());
			// The range 0 to 255 covers one byte of alpha.
			bar.setMax(255);
			bar.setProgress(values[i]);
			final int channel = i;
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress set in code also lands here, with fromUser false, and is written
					// the same way.
					if (channel == 0) {
						item.setAlphaR(progress);
					} else if (channel == 1) {
						item.setAlphaG(progress);
					} else {
						item.setAlphaB(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			root.addView(bar);
		}
		return root;
	}
}
