package com.solrano.home.view;

/**
 * 动态磁贴: a tile with running content. The launcher starts them while the desktop shows,
 * stops them when it leaves, and refreshes them when their data source (external storage)
 * changes.
 */
public interface DynamicCell {

	void onStart();

	void onStop();

	/**
	 * @param fresh true when the data source is available (external storage mounted)
	 */
	void onRefresh(boolean fresh);
}
