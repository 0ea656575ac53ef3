package com.solrano.common.config;

/**
 * solrano 模块共用的全局配置: 软件编号由程序启动时从框架的 BaseGlobal 传入。
 */
public class BaseGlobal {

	private static int sSoftId;

	public static void setSoftId(int softId) {
		sSoftId = softId;
	}

	public static int getSoftId() {
		return sSoftId;
	}
}
