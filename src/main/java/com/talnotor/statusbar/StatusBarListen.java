/*
 * Lists the installed apps, each with a switch and four checkboxes whose choices are stored per
 * package as a bit mask in the AppListen singleton, plus a header switch tied to a hidden-app
 * password. initData builds the page, then a background LoadRunnable reads the installed
 * applications, sorts them and hands the list to the UI thread through a Handler, which also shows
 * and dismisses a progress dialog around the load. The adapter reads each row's mask from
 * AppListen when drawing it and writes the mask back when a checkbox or a row switch changes.
 * AppListen.store runs when instance state is saved and on back. If a password is stored and not
 * yet confirmed, HiddenAppPwdAct is opened for a result, and an unconfirmed outcome closes the
 * screen.
 */
package com.talnotor.statusbar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.setting.HiddenAppPwdAct;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.setting.view.SeekButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatusBarListen extends ViewPageAct {
	/**
	 * Extra key read from the password screen's result; true confirms access.
	 */
	public static final String EXTRAL_ENABLE = "extral_enable";
	/**
	 * Request code used by checkPassword and matched in onActivityResult.
	 */
	public static final int REQUEST_ENABLE = 1001;
    private SeekButton mBtnSeek;
    private TextView mTvSeek;
    private boolean mIsEnable;
    
    /**
     * Puts checked apps first, then orders by locale-aware title; for example a checked "Zeta"
     * sorts before an unchecked "Alpha", and two unchecked apps follow Collator order of their
     * titles.
     */
    Comparator<App> mComparable = new Comparator<App>() {
        final Collator sCollator = Collator.getInstance();
        
        @Override
        public int compare(App lhs, App rhs) {
            return lhs.checked == rhs.checked ? sCollator.compare(lhs.title, rhs.title)  :
            	lhs.checked ? -1 : 1;
        }
    };
    /**
     * The options panel currently opened by a list tap, or null when none is open, so that at most
     * one panel is shown at a time.
     */
    private View  mLastExpendView;
	/**
	 * True when the theme paper value is zero; rows then use black text and seek theme 10,
	 * otherwise white text and 20.
	 */
	private boolean isWhite;
    
	@Override
	protected void initData() {
		String title = getString(R.string.notification_listen_app);
		mTitleBar.setText(title);
		mTitleLinearLayout.setVisibility(View.GONE);
		addPage(title, createView());
		// Must exist before the loader thread starts, because LoadRunnable posts to it at once;
		// created here, it is bound to the UI thread's looper.
		mHander = new Handler();
        new Thread(new LoadRunnable()).start();
        
        // Asks for the password only when one is stored and this instance has not yet received a
        // confirming result.
        if (isNeedCheck()) {
        	checkPassword();
        }
	}

    private View createView() {
    	View mMainView = LayoutInflater.from(this).inflate(R.layout.act_pick_app_wp8, null);
    	ListView mListView = (ListView) mMainView.findViewById(R.id.list);

		mListView.setDividerHeight(0);
		// A non-zero theme paper selects the black theme and a black cache hint; zero selects the
		// light theme.
		if(mDeskSet.getThemePaper()!=0 ){
			isWhite = false;
			setTheme(R.style.Theme_Black);
			mListView.setCacheColorHint(Color.BLACK);

		}else{
			isWhite = true;
			setTheme(R.style.Theme);
			mListView.setDividerHeight(0);
			mListView.setCacheColorHint(Color.WHITE);
		}
        mTvSeek = (TextView) mMainView.findViewById(R.id.set_item_about);
        mBtnSeek = (SeekButton)mMainView.findViewById(R.id.set_item_btn);
        mBtnSeek.setOnTouchOverListener(mTouchOverListener);
        
        int theme = mDeskSet.getThemeColor();
        mBtnSeek.setFitColor(theme);
        if (themeWallPaper != 0) {//壁纸是黑色
	        mBtnSeek.setThemeColor(20);
        } else {
	        mBtnSeek.setThemeColor(10);
        }
        // The header switch shows as on whenever a non-empty hidden-app password is stored.
        if (!TextUtils.isEmpty(mDeskSet.getHiddenAppPwd())) {
        	setStatus(true);
        } else {
        	setStatus(false);
        }
        mAdapter = new AppAdapter(this, theme);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on a different row, or on the same row after its panel was hidden, opens
				// that row's panel and closes the previous one; a tap on the row whose panel is
				// open closes it and clears the tracker.
				AppAdapter.ViewHolder holder = (AppAdapter.ViewHolder) view.getTag();
				if (holder != null) {
					if (mLastExpendView != holder.checkLayout
							|| holder.checkLayout.getVisibility() != View.VISIBLE) {
						if (mLastExpendView != null) {
							mLastExpendView.setVisibility(View.GONE);
						}
						mLastExpendView = holder.checkLayout;
						mLastExpendView.setVisibility(View.VISIBLE);
					} else {
						mLastExpendView.setVisibility(View.GONE);
						mLastExpendView = null;
					}
				}
			}
		});
        mMainView.findViewById(R.id.linear_bg).setBackgroundColor(
        		mDeskSet.getThemePaper() != 0 ? Color.BLACK : Color.WHITE);
        mTvSeek.setTextColor(mTitleColorValue);
        return mMainView;
    }


	@Override
	protected void onStart() {
		super.onStart();
		// Re-sorts the loaded list with the same comparator on each start; before loading finishes
		// mList is null and sort does nothing.
		mAdapter.sort();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the header after HiddenAppPwdAct, opened by the header switch, returns, since
		// it may have stored a password.
		if (!TextUtils.isEmpty(mDeskSet.getHiddenAppPwd())) {
        	setStatus(true);
        } else {
        	setStatus(false);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With an OK result the extra sets mIsEnable; any other outcome leaves it unchanged, and
		// if it is still false the screen closes.
		if (requestCode == REQUEST_ENABLE) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				mIsEnable = data.getBooleanExtra(EXTRAL_ENABLE, false);
			}
			if (!mIsEnable) {
				finish();
			} else {
				setStatus(true);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    /**
     * Must run on the UI thread, which is why LoadRunnable posts it through the Handler instead of
     * calling it.
     */
    void showProgressDialog() {
        mPD = new ProgressDialog(this);
        mPD.setMessage(getString(R.string.notification_app_loading));
        mPD.show();
    }
    
    void disProgressDialog() {
        // mPD is cleared only when it is dismissed.
        if (mPD != null) {
            mPD.dismiss();
            mPD = null;
        }
    }

    class LoadRunnable implements Runnable {
		@Override
		public void run() {
	        // Posted to the UI thread because this run executes on the worker thread.
	        mHander.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
				}
			});
	        PackageManager pm = getPackageManager();
	        List<ApplicationInfo> list = pm.getInstalledApplications(0);
	        // On a null or empty result no list is posted and the adapter keeps a count of zero,
	        // but the dismiss below still runs.
	        if (list != null && !list.isEmpty()) {
	            final ArrayList<App> temp = new ArrayList<App>(list.size());
	            AppListen al = AppListen.getInstance(StatusBarListen.this);
	            for (ApplicationInfo info : list) {
	            	App app = new App();
	            	app.title = info.loadLabel(pm).toString();
	            	app.draw = info.loadIcon(pm);
	            	app.pkg = info.packageName;
	            	// checked reflects AppListen membership at load time and is used only for
	            	// sorting.
	            	app.checked = al.contains(info.packageName);
	            	temp.add(app);
	            }
	            Collections.sort(temp, mComparable);
	            mHander.post(new Runnable() {
					@Override
					public void run() {
		    			// The list is swapped in on the UI thread, so the adapter never sees a
		    			// list that is still being filled.
		    			mList = temp;
		    			mAdapter.notifyDataSetChanged(); 
					}
				});
	        }
			// Posted after the list update; the Handler runs posts in order, so the dialog closes
			// after the rows are refreshed.
			mHander.post(new Runnable() {
				@Override
				public void run() {
					disProgressDialog();
				}
			});
		}
    }
    private ProgressDialog mPD;
    private Handler mHander;
    private ArrayList<App> mList;
    
    class App {
        boolean checked;
        Drawable draw;
        String title;
        String pkg;
    }

    /**
     * Turning the header switch on opens HiddenAppPwdAct to set a password, and onResume then
     * refreshes the label; turning it off clears the stored password and shows the closed label.
     */
    private SeekButton.OnTouchOverListener mTouchOverListener = new SeekButton.OnTouchOverListener() {
		@Override
		public void onTouchOver(SeekButton seekButton, boolean enable) {
			if (enable) {
				startActivity(new Intent(StatusBarListen.this, HiddenAppPwdAct.class));
			} else {
				mTvSeek.setText(String.format(getString(R.string.hidden_app_pwd_status), getString(R.string.close)));
				mDeskSet.setHiddenAppPwd("");
			}
		}
	};
	
	private void setStatus(boolean open) {
		String str;
		if (open) {
			str = String.format(getString(R.string.hidden_app_pwd_status), getString(R.string.open));
		} else {
			str = String.format(getString(R.string.hidden_app_pwd_status), getString(R.string.close));
		}
		mTvSeek.setText(str);
		mBtnSeek.setState(open);
	}

	private boolean isNeedCheck() {
		// True only when a password exists and this instance has not yet received a confirming
		// result.
		return !mIsEnable && !TextUtils.isEmpty(mDeskSet.getHiddenAppPwd());
	}

	private AppAdapter mAdapter;
	private void checkPassword() {
		Intent intent = new Intent(this, HiddenAppPwdAct.class);
		startActivityForResult(intent, REQUEST_ENABLE);
	}
	/**
	 * Reads mList from the activity directly, so it shows whichever list the loader last posted.
	 */
	class AppAdapter extends BaseAdapter {
    	int mThemeColor;
    	LayoutInflater mInflater;
    	
        public AppAdapter(Context ctx, int color) {
        	mInflater = LayoutInflater.from(ctx);
        	mThemeColor = color;
        }
        
        public void sort() {
            if (mList != null && !mList.isEmpty()) {
                Collections.sort(mList, mComparable);
            }
        }
		
        @Override
        public int getCount() {
            // Zero rows until the loader has delivered a list.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	if (convertView == null) {
        		convertView = mInflater.inflate(R.layout.item_app_listen, null);
        		holder = new ViewHolder();
        		holder.img = (ImageView) convertView.findViewById(R.id.item_image);
        		holder.tv = (TextView) convertView.findViewById(R.id.item_text);
        		holder.seekButton = (SeekButton) convertView.findViewById(R.id.item_check);
        		holder.statuCb = (CheckBox) convertView.findViewById(R.id.check_state);
        		holder.toastCb = (CheckBox) convertView.findViewById(R.id.check_toast);
        		holder.tileCb = (CheckBox) convertView.findViewById(R.id.check_tile);
        		holder.lockCb = (CheckBox) convertView.findViewById(R.id.check_lock);
        		holder.checkLayout = convertView.findViewById(R.id.layout_check);
				holder.tv.setTextColor(isWhite ? Color.BLACK: Color.WHITE);
        		holder.seekButton.setOnTouchOverListener(mTouchListener);
        		holder.seekButton.setThemeColor(isWhite? 10 : 20);
        		holder.seekButton.setFocusableInTouchMode(false) ;
        		holder.seekButton.setFitColor(mThemeColor);

        		holder.seekButton.setFocusable(false);
        		holder.statuCb.setOnClickListener(mClickListener);
        		holder.toastCb.setOnClickListener(mClickListener);
        		holder.tileCb.setOnClickListener(mClickListener);
        		holder.lockCb.setOnClickListener(mClickListener);
        		holder.statuCb.setFocusable(false);
        		holder.toastCb.setFocusable(false);
        		holder.tileCb.setFocusable(false);
        		holder.lockCb.setFocusable(false);
        		// Listeners are attached once per inflated view; they find their row through the
        		// holder tags, which are reset below on every bind.
        		convertView.setTag(holder);
        	} else {
        		holder = (ViewHolder) convertView.getTag();
        	}
        	App app = mList.get(position);
        	holder.img.setImageDrawable(app.draw);
        	holder.tv.setText(app.title);
        	holder.app = app;
        	// Bit 4 of the saved mask drives the state box, 2 the toast box, 1 the tile box and 8
        	// the lock box, and the switch is on when any bit is set; for example a mask of 6
        	// checks state and toast only.
        	int state = AppListen.getInstance(StatusBarListen.this).get(app.pkg);
        	// Recycled rows start collapsed, whatever panel they showed before.
        	holder.checkLayout.setVisibility(View.GONE);
        	holder.statuCb.setChecked((state & 4) != 0);
        	holder.toastCb.setChecked((state & 2) != 0);
        	holder.tileCb.setChecked((state & 1) != 0);
        	holder.lockCb.setChecked((state & 8) != 0);
        	holder.seekButton.setState(state != 0);
        	holder.seekButton.setTag(holder);
        	holder.statuCb.setTag(holder);
        	holder.toastCb.setTag(holder);
        	holder.tileCb.setTag(holder);
        	holder.lockCb.setTag(holder);
            return convertView;
        }

        /**
         * Stored as the row's tag and as the tag of its switch and checkboxes, so the listeners
         * can reach the row's App.
         */
        class ViewHolder {
        	ImageView img;
        	TextView tv;
        	SeekButton seekButton;
        	CheckBox statuCb;
        	CheckBox toastCb;
        	CheckBox tileCb;
        	CheckBox lockCb;
        	View checkLayout;
        	App app;
        }
		
    	OnClickListener mClickListener = new OnClickListener() {
			@Override
			public void onClick(View source) {
				ViewHolder holder = (ViewHolder) source.getTag();
				if (holder != null) {
					String pkg = holder.app.pkg;
					if (pkg != null) {
						AppListen al = AppListen.getInstance(StatusBarListen.this);
						int value = al.get(pkg);
						int state = 0;
						// Maps the clicked box to its bit; an unknown id leaves state at 0, so
						// neither branch changes the mask.
						switch (source.getId()) {
						case R.id.check_state:
							state = 4;
							break;
						case R.id.check_toast:
							state = 2;
							break;
						case R.id.check_tile:
							state = 1;
							break;
						case R.id.check_lock:
							state = 8;
							break;

						default:
							break;
						}
						// Checked sets the bit and unchecked clears it; for example mask 5 with
						// the tile box unchecked gives 5 & ~1 = 4.
						if (((CheckBox) source).isChecked()) {
							value = value | state;
						} else {
							value = value & (~state);
						}
						al.update(pkg, value);
						// 状态改变
						holder.seekButton.setState(value != 0);
					}
				}
			}
		};
		SeekButton.OnTouchOverListener mTouchListener = new SeekButton.OnTouchOverListener() {
			@Override
			public void onTouchOver(SeekButton seekButton, boolean enable) {
				ViewHolder holder = (ViewHolder) seekButton.getTag();
				if (holder == null) {
					// 不同步也不修改
					seekButton.setState(!enable);
				} else {
					// 设置两个CheckBox相应改变
					holder.statuCb.setChecked(enable);
					// Turning the switch on checks only the state and tile boxes; turning it off
					// also clears toast and lock.
					holder.tileCb.setChecked(enable);
					if (!enable) {
						holder.toastCb.setChecked(false);
						holder.lockCb.setChecked(false);
					}
					if (holder.app.pkg != null) {
						// 5 is bit 4 plus bit 1, matching the state and tile boxes checked above;
						// off writes 0 and clears every option. setChecked does not fire the
						// boxes' click listeners, so this is the only mask write for a switch
						// change.
						int value = enable ? 5 : 0;
						AppListen.getInstance(StatusBarListen.this).update(holder.app.pkg, value);
					}
				}
			}
		};
    }
    
    @Override
    protected void onDestroy() {
    	// Dismisses a dialog that is still open so it is not left attached to a destroyed
    	// activity.
    	disProgressDialog();
    	super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	// Persists the options held in AppListen when the activity may be killed; back navigation
    	// stores them as well.
    	AppListen.getInstance(this).store();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	AppListen.getInstance(this).store();
    }

}
