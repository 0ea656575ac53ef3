package com.solrano.home.setting;

import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.app.common.task.BaseTask;
import com.app.common.utils.UObjectIO;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bll.CellClassBll;
import com.solrano.home.setting.bean.CellClassInfo;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.setting.view.OnlineCellView;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.CachePathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线磁贴：每个分类一页 OnlineCellView。进入时从 AnallApp.getParam 取得桌面上已有的在线磁贴，
 * 离开时通过 AnallApp.setOnlineCell 把选中的磁贴交给桌面。分类列表缓存一天（online_cell_time）。
 */
public class AddOnlineAct extends ViewPageAct {

	private static final String CLASS_URL = "http://client.example/wp8/CellClass.aspx";
	private static final long CLASS_CACHE_TIME = 24 * 3600 * 1000L;

	public InputMethodManager mIIManager;
	/** 选中的磁贴 */
	public List<CellInfo> mCells;
	/** 显示过的磁贴 */
	public List<CellInfo> mCellLoad = new ArrayList<CellInfo>();

	private ArrayList<SettingView> mViewLists = new ArrayList<SettingView>();
	private View mFontView;
	private boolean mSaved;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		mTitleBar.setText(R.string.solrano_recommend);
		mIIManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Object param = AnallApp.getInstance().getParam();
		mCells = param instanceof List ? (List<CellInfo>) param : new ArrayList<CellInfo>();

		List<CellClassInfo> classes = null;
		Object cache = UObjectIO.readObject(CachePathUtil.getCellClass());
		if (cache != null) {
			classes = (List<CellClassInfo>) cache;
		}
		long now = System.currentTimeMillis();
		if (classes == null || classes.isEmpty() || now - mDeskSet.getOnlineCellTime() >= CLASS_CACHE_TIME) {
			loadClasses(classes);
		} else {
			showClasses(classes);
		}
	}

	/**
	 * 从服务器取分类；失败时用缓存（可能为空）
	 */
	private void loadClasses(final List<CellClassInfo> cached) {
		new BaseTask(this) {
			private CellClassBll mBll;

			@Override
			protected String doInBackground(String... params) {
				mBll = new CellClassBll().getData(mContext, CLASS_URL, "", true);
				return null;
			}

			@Override
			protected Message getResult() {
				Message msg = Message.obtain();
				msg.obj = mBll;
				return msg;
			}
		}.setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int taskId, boolean reload) {
			}

			@Override
			public void onTaskEnd(int taskId, boolean reload, Message msg) {
				CellClassBll bll = (CellClassBll) msg.obj;
				List<CellClassInfo> list = bll == null ? null : bll.getClassList();
				if (list != null && !list.isEmpty()) {
					UObjectIO.saveObject(list, CachePathUtil.getCellClass());
					mDeskSet.setOnlineCellTime(System.currentTimeMillis());
					showClasses(list);
				} else if (cached != null) {
					showClasses(cached);
				}
			}
		}).exec();
	}

	private void showClasses(List<CellClassInfo> classes) {
		if (isFinishing() || !mViewLists.isEmpty()) {
			return;
		}
		for (CellClassInfo info : classes) {
			OnlineCellView view = new OnlineCellView(this, info.getClassId());
			mViewLists.add(view);
			addPage(info.getClassName(), view.getView());
		}
		if (mViewLists.isEmpty()) {
			return;
		}
		whichPage = 0;
		if (viewlist.size() == 1) {
			initSingleView();
		} else {
			initAction();
		}
		onViewToFont(viewlist.get(0));
	}

	@Override
	protected void onViewToFont(View view) {
		mFontView = view;
		for (SettingView sv : mViewLists) {
			if (sv.getView() == view) {
				addBottomBtn(sv.getBottomBtns());
				sv.onViewMovingFront();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (SettingView sv : mViewLists) {
			if (sv.getView() == mFontView) {
				sv.onResume();
				break;
			}
		}
	}

	/**
	 * 把选中的磁贴交给桌面，只交一次
	 */
	private void saveCells() {
		if (!mSaved) {
			mSaved = true;
			AnallApp.getInstance().setOnlineCell(new ArrayList<CellInfo>(mCells));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (SettingView sv : mViewLists) {
			if (keyCode == KeyEvent.KEYCODE_BACK && sv.getView() == mFontView && sv.onBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			saveCells();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveCells();
		BitmapCache.destoryOneActivity("AddOnlineAct");
	}
}
