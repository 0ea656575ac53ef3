package com.solrano.home;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.home.util.BitmapCache;

public class AboutAct extends NoSearchAct {

	private LinearLayout mLayout;
	private ImageView mIvLogo;
	private TextView text,mTvCopyright;
	private int screenWidth,screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		mLayout = (LinearLayout) findViewById(R.id.ll_bg);
		// If decoding the background runs out of memory, the error is swallowed and the screen
		// keeps its default background.
		try {
			mLayout.setBackgroundResource(R.drawable.bg_about);
		} catch (OutOfMemoryError e) {

		}
		text = (TextView) findViewById(R.id.launcher_about_text);
		text.setText(getString(R.string.about_text_one) + "\n" + getString(R.string.about_text_two));
		mTvCopyright = (TextView) findViewById(R.id.tv_copyright);
		mTvCopyright.setText(String.format(getString(R.string.copyright), "2014"));
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		// The screen size is passed along with the resource, and the bitmap is used only if it is
		// non-null and not yet recycled.
		Bitmap bm = BitmapCache.getBitmapResource(this, "AboutAct", R.drawable.about_logo, screenWidth, screenHeight, 0);
		if (bm != null && !bm.isRecycled()) {
			mIvLogo.setImageBitmap(bm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must use the same key as the getBitmapResource call in onCreate, or this screen's
		// bitmaps stay cached.
		BitmapCache.destoryOneActivity("AboutAct");
	}

}
