/*
 * Dialog that shows a launcher folder's apps in a four-column grid under a title bar. A tap
 * launches an app, or opens the app picker from the slot after the last app. If the app cannot be
 * resolved, it offers a download instead. A long press removes the app from the database and the
 * grid. The title or edit icon opens folder settings, and setDataChanged applies the edited folder
 * when it comes back. Dismissal can play an out animation first; realDismiss then clears the
 * launcher's reference and releases the cached bitmaps.
 */
package com.solrano.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.FolderAppPickAct;
import com.solrano.home.setting.FolderSettingsAct;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.Utils;
import com.solrano.home.view.FolderDragGridView;
import com.solrano.home.view.PopupDialog;

public class DispalyFolderDialog extends Dialog implements View.OnClickListener{

	/**
	 * View ids that onClick uses to tell the title from the edit icon; both lead to the same
	 * action.
	 */
	private static final int TITLE_ID=1;
	private static final int EDIT_ID=2;
	private FolderDragGridView mGridView;
	private Animation anim_in, anim_out;
	protected LinearLayout mRootLayout;
	/**
	 * Set in the constructor and used for the window size in show and, minus padding on both
	 * sides, for the grid width.
	 */
	private int mWidth= -1;
	private int mHeight= -1;
	private int mBgColor; 
	private int mGravity = Gravity.CENTER;

	protected AnallLauncher mContext;
	protected DeskSetting mDeskSetting;
	private FolderCell mCellInfo;
	private TextView mTitleName;
	private int padding;
	private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// A position equal to the item count is the slot after the last app, which opens the
			// picker. Positions beyond it are ignored.
			int datasize = mCellInfo.contains.size();
			// add apps to folder.
			if (position == datasize) {
		        Intent intent = new  Intent();
		        mCellInfo.setIntentParam(intent);
			    intent.setClass(mContext, FolderAppPickAct.class);
			    mContext.startActivityForResult(intent, AnallLauncher.REQUEST_EDIT_FOLDER);
			}
			// open app.
			else if (datasize > position) {
				try {
					ItemCell item = mCellInfo.contains.get(position);
					Intent intent = item.intent;
					// The app is started before it is resolved. If it does not resolve to an
					// enabled activity, or starting it throws ActivityNotFoundException, a
					// download is offered and the dialog stays open; otherwise the dialog closes.
					mContext.startActivity(intent);
					ResolveInfo info = mContext.getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY);
					if (info == null
							|| info.activityInfo == null
							|| !info.activityInfo.enabled) {
						download(mCellInfo.contains.get(position));
					}else{
						dismiss();
					}
				} catch (ActivityNotFoundException e) {
					download(mCellInfo.contains.get(position));
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener mOnItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// Removes the cell from the database before the list, because the removal reads the
			// cell through get(position). Returning true consumes the event, so no click follows.
			int datasize = mCellInfo.contains.size();
			if (datasize > position) {
				AnallApp.getInstance().getModel().removeCellToDatabase(mCellInfo.contains.get(position));
				mCellInfo.contains.remove(position);
				mGridView.setAdapter(mCellInfo.contains,
						mWidth - padding*2);
				mGridView.notifyDataSetChanged();
			}
			return true;
		}
	};

	public DispalyFolderDialog(AnallLauncher context, FolderCell info) {
		super(context, R.style.noTitleDialog);
		mContext = context;
		mCellInfo = info;
		mDeskSetting = new DeskSetting(mContext);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();		
		int width = dm.widthPixels;
		int hight = dm.heightPixels;
		int min = Math.min(width, hight);
		// Width is 90% of the shorter screen side and height is 70% of the screen height. On a
		// 1080x1920 screen this gives 972 by 1344.
		mWidth = (int) (min * 0.9);
		mHeight = (int)(hight * 0.7);
		padding=(int) ViewHelper.getDimension(mContext, 5);
		initView();
		// Any key event dismisses the dialog and returns false, so the event is not consumed. The
		// endWithAnim flag stops repeated events from restarting the out animation.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dismiss();
				return false;
			}
		});
	}

	/**
	 * Null sections are skipped, so a subclass can drop the title, content or bottom by returning
	 * null.
	 */
	private void initView() {
		mRootLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mRootLayout.setLayoutParams(lp);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.setPadding(padding, padding, padding, padding);
		// Set before initContent runs, because the grid takes this color.
		mBgColor = mDeskSetting.getThemeColor();
		mRootLayout.setBackgroundColor(mBgColor);
		View title = initTitle();
		View content = initContent();
		View buttom = initButtom();
		if (title != null) {
			mRootLayout.addView(title);
		}
		if (content != null) {
			mRootLayout.addView(content);
		}
		if (buttom != null) {
			mRootLayout.addView(buttom);
		}
		setContentView(mRootLayout);
	}

	// 标题栏：文件夹名和编辑按钮。
	protected View initTitle() {
		LinearLayout layout=new LinearLayout(mContext);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitleName = new TextView(mContext);
		// Weight 1 makes the title fill the remaining width, which pushes the edit icon to the
		// right edge.
		lp1.weight = 1;
		mTitleName.setLayoutParams(lp1);
		
		mTitleName.setText(mCellInfo.title);
		mTitleName.setTextColor(Color.WHITE);
		mTitleName.setTextSize(18);
		mTitleName.setPadding(padding,(int) ViewHelper.getDimension(mContext, 5),(int) ViewHelper.getDimension(mContext, 10),(int) ViewHelper.getDimension(mContext, 5));
		mTitleName.setBackgroundColor(Color.TRANSPARENT);
		mTitleName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		mTitleName.setOnClickListener(this);
		mTitleName.setId(TITLE_ID);
		layout.addView(mTitleName);
		
		ImageView edit=new ImageView(mContext);
		edit.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		edit.setImageResource(R.drawable.btn_folder_edit);
		edit.setOnClickListener(this);
		edit.setId(EDIT_ID);
		
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		lp2.setMargins(0, 0, padding, 0);
		edit.setLayoutParams(lp2);
		layout.addView(edit);
		
		return layout;
	}

	protected View initContent() {
		mGridView = new FolderDragGridView(mContext);
		mGridView.setVerticalScrollBarEnabled(true);
		mGridView.setNumColumns(4);
		mGridView.setBgColor(mBgColor);
		mGridView.setAdapter(mCellInfo.contains,
				mWidth - padding*2);
		mGridView.setOnItemClickListener(gridItemClick);
		mGridView.setOnItemLongClickListener(mOnItemLongClick);
		return mGridView;
	}

	protected View initButtom() {
		return null;
	}
	
	// 点击folder标题或编辑按钮时触发。
	@Override
	public void onClick(View v) {
		// The settings result returns to the launcher under REQUEST_EDIT_FOLDER, the same code
		// used by the picker.
		Intent intent=new Intent();
		switch (v.getId()) {
		case TITLE_ID:
		case EDIT_ID:
			intent.setClass(mContext, FolderSettingsAct.class);
			intent.putExtra("extral_page", 1);
			mCellInfo.setIntentParam(intent);
			mContext.startActivityForResult(intent, AnallLauncher.REQUEST_EDIT_FOLDER);
			break;
		}
	}
	
	
	// response to folder changed.
	public void setDataChanged(FolderCell info) {
		mCellInfo=info;
		mGridView.setAdapter(mCellInfo.contains, mWidth-padding*2);
		mTitleName.setText(mCellInfo.title);

		// When folder setting index 2 equals 1, the dialog closes and the folder opens in
		// DisplayFolderAct with the same intent parameters.
		if(mCellInfo.getFolderSettings()[2]==1){
			dismiss();
			Intent fi=new Intent(mContext, DisplayFolderAct.class);
			mCellInfo.setIntentParam(fi);
			mContext.startActivityForResult(fi, AnallLauncher.REQUEST_EDIT_FOLDER);
		}
	}
	
	public DispalyFolderDialog setAnimation(Animation in, Animation out) {
		anim_in = in;
		anim_out = out;
		return this;
	}

	public DispalyFolderDialog showLocation(int gravity) {
		mGravity = gravity;
		return this;
	}
	
	@Override
	public void show() {
		// The window gravity and the size computed in the constructor are applied after
		// super.show().
		super.show();
		getWindow().setGravity(mGravity);
		getWindow().setLayout(mWidth, mHeight);
		if (anim_in != null) {
			mRootLayout.startAnimation(anim_in);
		}
	}

	/**
	 * True while the out animation plays, so repeated dismiss calls do nothing until
	 * onAnimationEnd resets it and performs the real dismissal.
	 */
	private boolean endWithAnim = false;
	@Override
	public void dismiss() {
		if (anim_out != null) {
			if (!endWithAnim) {
				endWithAnim = true;
				mRootLayout.startAnimation(anim_out);
				anim_out.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationEnd(Animation animation) {
						endWithAnim = false;
						realDismiss();
					}
				});
			}
		} else {
			realDismiss();
		}
	}

	/**
	 * Clears the launcher's mFolderDialog before closing, then releases bitmaps cached under this
	 * class's key.
	 */
	private void realDismiss() {
		mContext.mFolderDialog = null;
		super.dismiss();
		BitmapCache.destoryOneActivity("DispalyFolderDialog");
	}

	private void download(final ItemCell item) {
		// Only offers a download when appName is a network URL. For any other value, a failed
		// launch does nothing.
		if (!URLUtil.isNetworkUrl(item.appName)) {
			return;
		}
		final String msg = String.format(
				mContext.getString(R.string.download_tips), item.title);
		new PopupDialog(mContext)
				.setTitle(mContext.getString(R.string.warning))
				.setMsg(msg)
				.setOkButton(mContext.getString(R.string.ok),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The download starts only when OK is pressed; Cancel just closes
								// the popup.
								Utils.downloadFile(mContext, item.appName, "");
							}
						})
				.setCancelButton(mContext.getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
	}
}
