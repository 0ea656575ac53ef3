package com.app.common;

import android.app.Application;

/**
 * 框架的 Application 基类。程序的 Application 继承它。
 */
public class BaseApplication extends Application {
}
