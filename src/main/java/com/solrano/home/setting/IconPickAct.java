/*
 * Lets the user choose a picture, either from two grids of bundled images or from the device
 * gallery, and returns the choice to the caller with setResult before finishing. A tap on a grid
 * item returns that item at once: a Bitmap under "return-data" or a String under "extral_info".
 * The bottom button first tries a gallery pick, whose Uri is forwarded to CropImage. If that
 * launch throws, it falls back to a content chooser that is asked to crop. Both crop paths come
 * back under IMG_CROP_RETURN_DATA. There the bitmap is packed with Utils.putIntentExtra and
 * "extral_value" is set to 1 before finishing.
 */
package com.solrano.home.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.crop.CropImage;
import com.solrano.home.setting.adapter.AssetPicAdapter;
import com.solrano.home.util.Utils;

public class IconPickAct extends ViewPageAct {

	/**
	 * Request code for the gallery pick; its result is not returned directly but forwarded to
	 * CropImage.
	 */
	static final int IMG_FROM_SDCARD = 1;
	/**
	 * Request code shared by CropImage and by the fallback chooser's own crop, so both results are
	 * handled in one branch.
	 */
	static final int IMG_CROP_RETURN_DATA = 2;

	private AssetPicAdapter mIconAdapter;

	private AssetPicAdapter mPicAdapter;

	/**
	 * Shared by both grids; the type of the clicked item decides which extra key the caller
	 * receives.
	 */
	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = parent.getItemAtPosition(position);
			Intent intent = new Intent();
			if (obj instanceof Bitmap) {
				intent.putExtra("return-data", (Bitmap) obj);
			} else { // from list
				// Any item that is not a Bitmap is cast to String, so both adapters must only
				// yield Bitmap or String items.
				intent.putExtra("extral_info", (String) obj);
			}
			setResult(RESULT_OK, intent);
			finish();
		}

	};

	@Override
	protected void initData() {
		mTitleBar.setText(getString(R.string.facade_settings));
		final GridView listView1 = createGrid(4);
		final GridView listView2 = createGrid(4);

		listView1.setOnItemClickListener(mItemClick);
		listView2.setOnItemClickListener(mItemClick);

		// Bitmap supplied by the caller's intent; it is handed to mIconAdapter.addIcon once the
		// adapter exists.
		final Bitmap bt = Utils.getIntentExtra(getIntent());

		// Adapters are built 100 ms later on the UI thread, so the grids are empty and both
		// adapter fields are null until this runnable runs.
		listView1.postDelayed(new Runnable() {

			@Override
			public void run() {
				mIconAdapter = new AssetPicAdapter(IconPickAct.this, "pic",
						-13520153, 4);
				mIconAdapter.addIcon(bt);
				// Background grid colour follows the theme paper: light grey when getThemePaper()
				// is 0, opaque white otherwise.
				mPicAdapter = new AssetPicAdapter(IconPickAct.this, "background",
						mDeskSet.getThemePaper() == 0 ? Color.parseColor("#dddddd") : 0xffffffff, 4);
				listView1.setAdapter(mIconAdapter);
				listView2.setAdapter(mPicAdapter);
			}
		}, 100);

		addPage(getString(R.string.icon_and_text), listView1);
		addPage(getString(R.string.bg_and_text), listView2);

		bottomContainer.setVisibility(View.VISIBLE);
		// The shared bottom container is emptied so that it holds only this gallery button.
		bottomContainer.removeAllViewsInLayout();
		Button save = new Button(this);
		save.setText(R.string.icon_from_2);
		save.setBackgroundResource(getSelectorButton());
		save.setTextColor(getSelectorTextColor());
		save.setTextSize(18);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixel values, not dp.
		rl.setMargins(12, 6, 12, 6);
		bottomContainer.addView(save, rl);
		save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// ACTION_PICK on external images is tried first; any exception from the
						// launch switches to the GET_CONTENT fallback below.
						try {
							// Launch picker to choose photo
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, IMG_FROM_SDCARD);
						} catch (Exception e) {
							// No picker available, fall back to content chooser with crop
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setType("image/*");
							intent.putExtra("crop", "true");
							int[] size = new int[2];
							computeCropSize(size);
							intent.putExtra("outputX", size[0]);
							intent.putExtra("outputY", size[1]);
							intent.putExtra("return-data", true);
							// If no app handles GET_CONTENT either, the exception is swallowed and
							// the activity simply stays open.
							try {
								startActivityForResult(intent,IMG_CROP_RETURN_DATA);
							} catch (ActivityNotFoundException e1) {
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results go to the superclass and leave this activity open, so the
		// user can pick again.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		switch (requestCode) {
			case IMG_FROM_SDCARD: {
				// An OK pick result is expected to carry the image Uri; it becomes the data of the
				// CropImage intent.
				Uri uri = data.getData();
				Intent intent = new Intent(this, CropImage.class);
				int[] size = new int[2];
				computeCropSize(size);
				intent.putExtra("outputX", size[0]);
				intent.putExtra("outputY", size[1]);
				intent.putExtra("return-data", true);
				intent.putExtra("noFaceDetection", true); // no face detection
				intent.putExtra("mJustCrop", true);
				intent.setData(uri);
				startActivityForResult(intent, IMG_CROP_RETURN_DATA);
				break;
			}

			case IMG_CROP_RETURN_DATA: {
				// The bitmap is looked for in three places, in order: Utils.getIntentExtra, then
				// loading the returned Uri, then the "data" extra if loading throws.
				Bitmap newbmp = Utils.getIntentExtra(data);
				if (newbmp == null && data != null) { // get image from uri
					Uri selectedImageUri = data.getData();
					try {
						newbmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
					} catch (Exception e) {
						e.printStackTrace();
						Bundle extras = data.getExtras();
						if (extras != null) {
							newbmp = (Bitmap) extras.get("data");
						}
					}
				}
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// If every attempt fails, the result is still RESULT_OK but carries no bitmap,
				// only the "extral_value" flag.
				if (null != newbmp) {
					Utils.putIntentExtra(b, newbmp);
				}
				intent.putExtras(b);
				// Only this crop path sets "extral_value" to 1; grid taps never set it.
				intent.putExtra("extral_value", 1);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	/**
	 * Fills size with the crop output width and height. Each is the shorter screen side times the
	 * caller's aspect value, divided by 4. With a 720 px short side and the default aspects of 2,
	 * the result is 360x360. With aspectX 4 and aspectY 2 it is 720x360.
	 */
	private void computeCropSize(int[] size) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		Intent intent = getIntent();
		final int mAspectX = intent.getIntExtra("aspectX", 2);
		final int mAspectY = intent.getIntExtra("aspectY", 2);
		size[0] = screenWidth * mAspectX / 4;
		size[1] = screenWidth * mAspectY / 4;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Static cleanup hook on the adapter class, run after the activity's own teardown.
		AssetPicAdapter.distory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first key event of a held back press sets RESULT_CANCELED, and it does so
			// before the default back handling runs.
			if (event.getRepeatCount() == 0) {
				this.setResult(RESULT_CANCELED);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a grid with the given column count that stretches the columns to fill the width.
	 * Spacing and padding come from ViewHelper.getDimension: 6 horizontally and 12 vertically.
	 */
	private GridView createGrid(int column) {
		int pdHSize = (int) ViewHelper.getDimension(this, 6);
		int pdVSize = (int) ViewHelper.getDimension(this, 12);
		GridView view = new GridView(this);
		view.setNumColumns(column);
		view.setHorizontalSpacing(pdHSize);
		view.setVerticalSpacing(pdVSize);
		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		view.setPadding(pdHSize, pdVSize, pdHSize, pdVSize);
		return view;
	}

}
