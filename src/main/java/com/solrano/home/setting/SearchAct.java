/*
 * Builds a two-page search screen. The first page sends a typed or tapped keyword to the chosen
 * search engine and lists stored history and server-provided hot keywords; the second lists
 * navigation links grouped by class. mEngines starts with two built-in entries and is replaced
 * only by a non-empty server list, so it is never empty and engineIndex can always index it. The
 * chosen engine is kept as an index through mDeskSet and clamped on each read. Every search goes
 * through doSearch, which records the keyword, redraws the history and opens the engine URL with
 * the encoded keyword appended.
 */
package com.solrano.home.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.bll.BllXmlPull;
import com.solrano.home.R;
import com.solrano.home.bll.SearchEngineBll;
import com.solrano.home.bll.SearchKeyBll;
import com.solrano.home.bll.UrlBll;
import com.solrano.home.db.DBSearch;
import com.solrano.home.setting.bean.SearchEngineInfo;
import com.solrano.home.setting.bean.UrlInfo;
import com.solrano.home.task.OnLoadingOverListener;
import com.solrano.home.task.SearchEngineTask;
import com.solrano.home.task.SearchKeyTask;
import com.solrano.home.task.UrlTask;
import com.solrano.home.util.UrlPath;
import com.solrano.home.util.Utils;
import com.solrano.home.view.OverScrollView;
import com.solrano.home.view.SettingLinear;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：第一页输入关键字用选定的搜索引擎搜索（搜索历史、热门关键字），第二页是网址导航。
 * 搜索引擎和导航来自服务器（EngineList.aspx、UrlList.aspx），取不到时使用百度和谷歌。
 * 选定的引擎保存在 search_def。
 */
public class SearchAct extends ViewPageAct {

	private EditText mKeyEdit;
	private TextView mEngineView;
	private LinearLayout mHistoryLayout;
	private LinearLayout mHotLayout;
	private LinearLayout mLinkLayout;
	/**
	 * Starts with the two built-in engines added in initData; loadData swaps in the server list
	 * only when that list has entries.
	 */
	private List<SearchEngineInfo> mEngines = new ArrayList<SearchEngineInfo>();

	@Override
	protected void initData() {
		mTitleBar.setText(R.string.search_the_web);
		SearchEngineInfo baidu = new SearchEngineInfo();
		baidu.setName(getString(R.string.baidu));
		baidu.setUrl(UrlPath.getDefEngine(1, 0));
		SearchEngineInfo google = new SearchEngineInfo();
		google.setName(getString(R.string.google));
		google.setUrl(UrlPath.getDefEngine(2, 0));
		mEngines.add(baidu);
		mEngines.add(google);

		View search = LayoutInflater.from(this).inflate(R.layout.act_search, null);
		mKeyEdit = (EditText) search.findViewById(R.id.search_key);
		mKeyEdit.setTextColor(mTitleColorValue);
		mKeyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME search and done actions can arrive with a null event, so the Enter key check
				// tests event before reading its key code; returning true stops the editor from
				// handling the action further.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					doSearch(mKeyEdit.getText().toString());
					return true;
				}
				return false;
			}
		});
		search.findViewById(R.id.ib_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(mKeyEdit.getText().toString());
			}
		});
		mEngineView = (TextView) search.findViewById(R.id.ib_search_type);
		mEngineView.setTextColor(mTitleColorValue);
		mEngineView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseEngine();
			}
		});
		View clear = search.findViewById(R.id.btn_clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history views are built only by showHistory, so clearing the store must be
				// followed by a redraw.
				DBSearch.clear();
				showHistory();
			}
		});
		mHistoryLayout = (LinearLayout) search.findViewById(R.id.ll_history_list);
		mHotLayout = (LinearLayout) search.findViewById(R.id.ll_search);
		for (int id : new int[] { R.id.tv_title, R.id.tv_class }) {
			((TextView) search.findViewById(id)).setTextColor(mTitleColorValue);
		}
		addPage(getString(R.string.search_text), search);

		mLinkLayout = new LinearLayout(this);
		mLinkLayout.setOrientation(LinearLayout.VERTICAL);
		OverScrollView links = new OverScrollView(this);
		links.addView(mLinkLayout);
		addPage(getString(R.string.navigation), links);

		// showEngine runs after the built-in engines are added, so mEngines.get never sees an
		// empty list; loadData comes last so its callbacks find every view already created.
		showEngine();
		showHistory();
		loadData();
	}

	/**
	 * Starts three independent network tasks whose callbacks may arrive in any order; each
	 * callback only touches its own part of the screen.
	 */
	private void loadData() {
		new SearchEngineTask(this).setUrl(UrlPath.ENGINE_URL).setParams("")
				.setOnLoadingOverListener(new OnLoadingOverListener() {
					@Override
					public void onLoadingOver(BllXmlPull bll) {
						List<SearchEngineInfo> list = ((SearchEngineBll) bll).engineList;
						// An empty or missing server list keeps the current engines, so the engine
						// label and the search button keep working without a reply.
						if (list != null && !list.isEmpty()) {
							mEngines.clear();
							mEngines.addAll(list);
							showEngine();
						}
					}
				}).exec();
		new UrlTask(this).setUrl(UrlPath.NAV_URL).setParams("")
				.setOnLoadingOverListener(new OnLoadingOverListener() {
					@Override
					public void onLoadingOver(BllXmlPull bll) {
						showLinks(((UrlBll) bll).uiList);
					}
				}).exec();
		new SearchKeyTask(this).setUrl(UrlPath.LOCKSCREEN_WALLPAPER_SEARCH_KEY_LIST_PATH).setParams("")
				.setOnLoadingOverListener(new OnLoadingOverListener() {
					@Override
					public void onLoadingOver(BllXmlPull bll) {
						if (bll != null) {
							showKeys(mHotLayout, ((SearchKeyBll) bll).searchKeys);
						}
					}
				}).exec();
	}

	/**
	 * Falls back to the first engine when the stored index no longer fits; for example, a stored 3
	 * with a two-entry list gives 0.
	 */
	private int engineIndex() {
		int def = mDeskSet.getSearchDef();
		return def >= 0 && def < mEngines.size() ? def : 0;
	}

	private void showEngine() {
		mEngineView.setText(mEngines.get(engineIndex()).getName());
	}

	/**
	 * The dialog position equals the position in mEngines, so the stored value only means
	 * something against the list that was loaded when it was chosen.
	 */
	private void chooseEngine() {
		String[] names = new String[mEngines.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mEngines.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.search_set)
				.setSingleChoiceItems(names, engineIndex(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeskSet.setSearchDef(which);
						showEngine();
						dialog.dismiss();
					}
				}).show();
	}

	private void doSearch(String key) {
		// Null becomes empty and whitespace is trimmed, so "  cat " searches for "cat"; blank
		// input neither opens anything nor enters history.
		key = key == null ? "" : key.trim();
		if (TextUtils.isEmpty(key)) {
			return;
		}
		// History is written and redrawn before the browser starts, so the new entry is already
		// listed on return.
		DBSearch.insert(key);
		showHistory();
		open(mEngines.get(engineIndex()).getUrl() + Utils.encodeUrl(key));
	}

	/**
	 * When no app can handle the URL, the exception is swallowed and nothing is shown.
	 */
	private void open(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
	}

	private void showHistory() {
		showKeys(mHistoryLayout, DBSearch.getList());
	}

	/**
	 * Old views are removed first so repeated calls replace the list rather than append; a null
	 * list leaves it empty. Tapping an entry copies it into the edit box and searches it at once.
	 */
	private void showKeys(LinearLayout layout, List<String> keys) {
		layout.removeAllViews();
		if (keys == null) {
			return;
		}
		for (final String key : keys) {
			TextView tv = new TextView(this);
			tv.setText(key);
			tv.setTextSize(18);
			tv.setTextColor(mTitleColorValue);
			tv.setPadding(0, 8, 0, 8);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mKeyEdit.setText(key);
					doSearch(key);
				}
			});
			layout.addView(tv);
		}
	}

	/**
	 * 网址按分类显示
	 */
	private void showLinks(List<UrlInfo> urls) {
		mLinkLayout.removeAllViews();
		if (urls == null) {
			return;
		}
		// A header is added each time the class differs from the previous item's, so items of one
		// class share a header only when they are adjacent; an item with a null class gets no
		// header and does not reset lastClass.
		String lastClass = null;
		for (final UrlInfo info : urls) {
			String cls = info.getClassName();
			if (cls != null && !cls.equals(lastClass)) {
				TextView head = new TextView(this);
				head.setText(cls);
				head.setTextSize(16);
				head.setTextColor(0xff808080);
				head.setPadding(12, 16, 12, 4);
				mLinkLayout.addView(head);
				lastClass = cls;
			}
			SettingLinear row = new SettingLinear(this);
			row.setTopText(info.getLinkName(), 0, mTitleColorValue);
			row.setBottomText(info.getLinkUrl(), 0, 0);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(info.getLinkUrl());
				}
			});
			mLinkLayout.addView(row);
		}
	}
}
