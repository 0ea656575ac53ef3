package com.lansavik.module.launcher.celledit;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Set" of the no-picture prompt after an app was bound: opens the icon choice.
 */
class IconSettingClickListener implements DialogInterface.OnClickListener {

	private final NormalCellEditFragment fragment;

	IconSettingClickListener(NormalCellEditFragment fragment, String packageName) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (fragment.getActivity() != null) {
			fragment.startActivityForResult(new Intent(fragment.getActivity(), CustomIconSelectActivity.class),
					1244);
		}
	}
}
