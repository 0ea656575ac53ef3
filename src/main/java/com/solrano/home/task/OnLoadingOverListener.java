package com.solrano.home.task;

import com.app.common.bll.BllXmlPull;

/**
 * 列表任务 (壁纸、分类、搜索引擎、网址、搜索关键字) 加载完成的回调, 在主线程调用。
 */
public interface OnLoadingOverListener {
	void onLoadingOver(BllXmlPull bll);
}
