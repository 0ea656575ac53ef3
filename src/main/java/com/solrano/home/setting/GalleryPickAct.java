/*
 * Manages the image folder used by the dynamic gallery tile: it lists the folder's images in a
 * three-column grid, adds cropped images from the system gallery, and removes images on long
 * press. reload rebuilds mFiles from the folder and refreshes the adapter. Adding an image chains
 * two activities: the gallery pick result starts the crop screen, and the crop result is saved as
 * a PNG in the folder before the grid is reloaded. Only files carrying PREFIX can be deleted.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrano.home.R;
import com.solrano.home.crop.CropImage;
import com.solrano.home.util.DynTileManager;
import com.solrano.home.util.Utils;
import com.solrano.home.view.PopupDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 动态相册磁贴的图片：列出相册目录中的图片，可以从系统相册选图裁剪后加入，长按删除本程序加入的图片。
 */
public class GalleryPickAct extends ViewPageAct {

	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_CROP = 2;
	/** 本程序加入的图片的文件名前缀，只有这些可以删除 */
	private static final String PREFIX = "dyn_";

	/**
	 * Gallery folder from DynTileManager; it may be null, and both reload and the save path check
	 * for that.
	 */
	private String mDir;
	/**
	 * Backs PicAdapter; reload rebuilds it after every change.
	 */
	private List<File> mFiles = new ArrayList<File>();
	private PicAdapter mAdapter;
	private int mItemSize;

	@Override
	protected void initData() {
		mTitleBar.setText(R.string.dynamic_gallery);
		mDir = DynTileManager.getInstance().initGalleryPath(this);
		// Spacing of 6 dp: at density 2 that is 12 px, so on a 1080-pixel-wide screen each cell is
		// 360 - 24 = 336 px tall.
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		mItemSize = getResources().getDisplayMetrics().widthPixels / 3 - pad * 2;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(pad);
		grid.setVerticalSpacing(pad);
		grid.setPadding(pad, pad, pad, pad);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mAdapter = new PicAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final File f = mFiles.get(position);
				// Returning false for files without the prefix leaves them in place and shows no
				// dialog.
				if (!f.getName().startsWith(PREFIX)) {
					return false;
				}
				new PopupDialog(GalleryPickAct.this).setTitle(getString(R.string.warning))
						.setMsg(getString(R.string.whether_to_del_pic))
						.setOkButton(getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete result is ignored; reload reads the folder again, so
								// the grid shows what is actually on disk.
								f.delete();
								reload();
							}
						}).setCancelButton(getString(R.string.cancel), null).show();
				return true;
			}
		});
		addPage(getString(R.string.set_gallerys), grid);

		Button add = new Button(this);
		add.setText(R.string.add_and_delete_dyn_tile_pic);
		add.setBackgroundResource(getSelectorButton());
		add.setTextColor(getSelectorTextColor());
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app handles the pick intent, the exception is swallowed and the button
				// does nothing.
				try {
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
				} catch (Exception e) {
				}
			}
		});
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		rl.setMargins(12, 6, 12, 6);
		bottomContainer.removeAllViews();
		bottomContainer.addView(add, rl);
		bottomContainer.setVisibility(View.VISIBLE);
		reload();
	}

	private void reload() {
		mFiles.clear();
		// listFiles returns null if the path is not a readable directory, which leaves the list
		// empty.
		File[] list = mDir == null ? null : new File(mDir).listFiles();
		if (list != null) {
			// Sorting by path keeps the grid order stable between reloads; added files sort by
			// their timestamp among themselves.
			Arrays.sort(list);
			for (File f : list) {
				// The extension check ignores case; Locale.US keeps lower-casing independent of
				// the device language.
				String n = f.getName().toLowerCase(Locale.US);
				if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) {
					mFiles.add(f);
				}
			}
		}
		// Recounts the folder's images in DynTileManager after each listing.
		DynTileManager.initItemImgCount(mDir, true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == REQUEST_PICK && data.getData() != null) {
			Intent crop = new Intent(this, CropImage.class);
			crop.setData(data.getData());
			// Asks for a square crop half the screen width, for example 540x540 on a 1080-pixel
			// screen, returned as bitmap data that Utils.getIntentExtra reads in the crop branch.
			int w = getResources().getDisplayMetrics().widthPixels / 2;
			crop.putExtra("outputX", w);
			crop.putExtra("outputY", w);
			crop.putExtra("return-data", true);
			crop.putExtra("noFaceDetection", true);
			startActivityForResult(crop, REQUEST_CROP);
		} else if (requestCode == REQUEST_CROP) {
			Bitmap bm = Utils.getIntentExtra(data);
			if (bm != null && mDir != null) {
				// The prefix makes the file deletable later, and the millisecond timestamp gives
				// each saved image its own name.
				File f = new File(mDir, PREFIX + System.currentTimeMillis() + ".png");
				FileOutputStream os = null;
				boolean saved = false;
				try {
					os = new FileOutputStream(f);
					saved = bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				} catch (IOException e) {
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							// A failed close also counts as a failed save, so the incomplete file
							// is removed below.
							saved = false;
						}
					}
				}
				if (!saved) {
					f.delete();
				}
				reload();
			}
		}
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only an ImageView is reused; any other recycled view is replaced.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : null;
			if (iv == null) {
				iv = new ImageView(GalleryPickAct.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			String path = mFiles.get(position).getAbsolutePath();
			// The first decode reads only the image dimensions, without allocating pixels.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Doubles the sample size while the shorter side would still be at least the cell
			// size. Example: a 2000x1500 image with a 336-pixel cell gives 1500/2 = 750 and then
			// 1500/4 = 375, both at least 336, so sampling goes to 4; 1500/8 = 187 stops it, and
			// the image decodes at 500x375.
			while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= mItemSize) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			try {
				iv.setImageBitmap(BitmapFactory.decodeFile(path, opts));
			} catch (OutOfMemoryError e) {
				iv.setImageBitmap(null);
			}
			return iv;
		}
	}
}
