package com.solrano.home.download;

import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.util.TopAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: lists the downloads with their state and progress. A tap pauses a running download,
 * opens a finished one and resumes any other.
 */
public class DownloadAct extends ViewPageAct {
	private List<FileSeed> mList = new ArrayList<FileSeed>();
	private BaseAdapter mAdapter;
	private DownloadChangeBroadcast mBroadcast;

	@Override
	protected void initData() {
		String title = getString(R.string.download_manager);
		mTitleBar.setText(title);
		ListView list = new ListView(this);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mList.size();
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
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(DownloadAct.this);
					int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
							getResources().getDisplayMetrics());
					tv.setPadding(pad, pad, pad, pad);
					tv.setTextSize(18);
					tv.setTextColor(mTitleColorValue);
				}
				FileSeed seed = mList.get(position);
				tv.setText(seed.getTitle() + "\n" + stateText(seed));
				return tv;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileSeed seed = mList.get(position);
				DownloadManager dm = DownloadManager.getInstance();
				if (seed.isState(2)) {
					dm.stop(seed.getUrl());
				} else if (seed.isState(8)) {
					DownloadManager.open(DownloadAct.this, seed);
				} else {
					dm.download(DownloadAct.this, seed);
				}
				refresh();
			}
		});
		addPage(title, list);
	}

	private String stateText(FileSeed seed) {
		int progress = seed.getFileSize() > 0 ? (int) (seed.getLoadedSize() * 100 / seed
				.getFileSize()) : 0;
		switch (seed.getState()) {
		case 2:
			return getString(R.string.downloading) + " " + progress + "%";
		case 8:
			return getString(R.string.downloaded);
		case 32:
			return getString(R.string.download_error_msg);
		default:
			return getString(R.string.pause) + " " + progress + "%";
		}
	}

	/** shows the downloads again */
	public void refresh() {
		mList = DownloadManager.getInstance().mRecodeInfo.getList();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		mBroadcast = new DownloadChangeBroadcast(this);
		registerReceiver(mBroadcast, new IntentFilter(TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBroadcast);
	}
}
