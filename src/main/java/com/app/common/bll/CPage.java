package com.app.common.bll;

import java.io.Serializable;

/**
 * 分页: 下一次要请求的页。
 * <p>
 * 请求时 BllObject 把 "p=页号&ps=每页条数" 加到参数里; 应答的
 * {@code <pageinfo p="当前页" ps="每页条数" total="总条数"/>} 解析为下一页 (p+1)。
 */
public class CPage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 每页条数的默认值 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/** 要请求的页号, 从 1 开始 */
	private int mP = 1;
	/** 每页条数 */
	private int mPs = DEFAULT_PAGE_SIZE;
	/** 总条数, 未知时为 -1 */
	private int mTotal = -1;

	public CPage() {
	}

	public CPage(int p, int ps, int total) {
		mP = p;
		mPs = ps;
		mTotal = total;
	}

	public void setP(int p) {
		mP = p;
	}

	public int getP() {
		return mP;
	}

	public int getPs() {
		return mPs;
	}

	/** 前面的页没有取完全部条数时还有下一页; 总数未知时当作有 */
	public boolean hasNextPage() {
		return mTotal < 0 || (long) (mP - 1) * mPs < mTotal;
	}
}
