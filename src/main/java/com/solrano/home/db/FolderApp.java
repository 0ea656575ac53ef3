/*
 * Holds a fixed static catalog of 60 app entries and hands them out in nine numbered groups. The
 * static initializer fills one shared array once, when the class is first used, by calling getInfo
 * for each entry in turn. The position of an entry in that sequence fixes its array index. getList
 * then copies the index range for the requested group into a fresh list. Each entry carries a
 * display title, an icon path, a download URL and a ready-made launch Intent that targets one
 * explicit package and activity.
 */
package com.solrano.home.db;

import android.content.ComponentName;
import android.content.Intent;

import com.solrano.home.setting.bean.FolderAppInfo;

import java.util.ArrayList;

/**
 * All members are static, so no instance is ever needed, and the data lives from class
 * initialization until the process ends.
 */
public class FolderApp {
	/**
	 * Shared backing store, indexed 0 to 59. Every list that getList returns holds references into
	 * it, so the same FolderAppInfo object appears in each list for its group. A change made
	 * through one list therefore shows up in later calls.
	 */
	private static FolderAppInfo[] mArray;
	/**
	 * Array capacity, read only by the static initializer when it allocates mArray. It has to
	 * match the number of getInfo calls there. One extra entry would throw
	 * ArrayIndexOutOfBoundsException during class initialization and leave the class unusable. One
	 * fewer entry would leave a null slot that getList still copies out.
	 */
	private static int mSize = 60;
	
	/**
	 * Returns a new list for group numbers 1 to 9, or null for any other number, so callers must
	 * check for null. The groups are consecutive, non-overlapping index ranges that together cover
	 * all 60 slots, with sizes 4, 2, 6, 6, 7, 4, 11, 11 and 9 (summing to 60). For example, type 6
	 * starts after 4+2+6+6+7 = 25 earlier entries, so it copies indexes 25 to 28.
	 */
	public static ArrayList<FolderAppInfo> getList(int type){
		ArrayList<FolderAppInfo> arrList=new ArrayList<FolderAppInfo>();
		switch (type) {
		// Group 1 is the first four entries, indexes 0 to 3. Each case adds entries in index
		// order, so the order of a returned list follows the order of the initializer.
		case 1:
			arrList.add(mArray[0]);
			arrList.add(mArray[1]);
			arrList.add(mArray[2]);
			arrList.add(mArray[3]);
			break;
		// Group 2 has only two entries, indexes 4 and 5, directly after group 1.
		case 2:
			arrList.add(mArray[4]);
			arrList.add(mArray[5]);
			break;	
		case 3:	
			arrList.add(mArray[6]);
			arrList.add(mArray[7]);
			arrList.add(mArray[8]);
			arrList.add(mArray[9]);
			arrList.add(mArray[10]);
			arrList.add(mArray[11]);
			break;
		case 4:
			arrList.add(mArray[12]);
			arrList.add(mArray[13]);
			arrList.add(mArray[14]);
			arrList.add(mArray[15]);
			arrList.add(mArray[16]);
			arrList.add(mArray[17]);
			break;
		case 5:	
			arrList.add(mArray[18]);
			arrList.add(mArray[19]);
			arrList.add(mArray[20]);
			arrList.add(mArray[21]);
			arrList.add(mArray[22]);
			arrList.add(mArray[23]);
			arrList.add(mArray[24]);
			break;
		case 6:	
			arrList.add(mArray[25]);
			arrList.add(mArray[26]);
			arrList.add(mArray[27]);
			arrList.add(mArray[28]);
			break;
		// Groups 7 and 8 are the largest, with eleven entries each. Group 7 spans indexes 29 to
		// 39, starting right after group 6 ends at 28.
		case 7:	
			arrList.add(mArray[29]);
			arrList.add(mArray[30]);
			arrList.add(mArray[31]);
			arrList.add(mArray[32]);
			arrList.add(mArray[33]);
			arrList.add(mArray[34]);
			arrList.add(mArray[35]);
			arrList.add(mArray[36]);
			arrList.add(mArray[37]);
			arrList.add(mArray[38]);
			arrList.add(mArray[39]);
			break;
		// Group 8 spans indexes 40 to 50, continuing directly from the end of group 7.
		case 8:	
			arrList.add(mArray[40]);
			arrList.add(mArray[41]);
			arrList.add(mArray[42]);
			arrList.add(mArray[43]);
			arrList.add(mArray[44]);
			arrList.add(mArray[45]);
			arrList.add(mArray[46]);
			arrList.add(mArray[47]);
			arrList.add(mArray[48]);
			arrList.add(mArray[49]);
			arrList.add(mArray[50]);
			break;
		// Group 9 takes the final nine slots, 51 to 59, so its last index equals mSize minus one.
		case 9:	
			arrList.add(mArray[51]);
			arrList.add(mArray[52]);
			arrList.add(mArray[53]);
			arrList.add(mArray[54]);
			arrList.add(mArray[55]);
			arrList.add(mArray[56]);
			arrList.add(mArray[57]);
			arrList.add(mArray[58]);
			arrList.add(mArray[59]);
			break;
		// Any other group number, including 0 and negatives, drops the empty list and yields null
		// rather than an empty list.
		default:
			arrList = null;
			break;
		}
		// For the nine known types the returned list is never empty; its size is exactly that
		// group's count.
		return arrList;
	}
	
	/**
	 * Builds one catalog entry by storing the given strings and wrapping the package and class
	 * names in an Intent. It does not check whether the package is installed or whether the class
	 * exists. That is resolved only when a caller starts the Intent, and a missing app then
	 * surfaces as an ActivityNotFoundException from the platform.
	 */
	private static FolderAppInfo getInfo(String title, String packageName, String className, String iconPath,String url) {
		FolderAppInfo model = new FolderAppInfo();
		// ACTION_MAIN together with CATEGORY_LAUNCHER matches the way the home screen starts an
		// app's entry activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The explicit ComponentName makes the Intent target exactly this activity, so the action
		// and category do not choose among apps. The class name need not share the package's
		// prefix, as several entries below show.
		intent.setComponent(new ComponentName(packageName, className));
		// NEW_TASK lets the Intent be started from a Context that is not an Activity.
		// RESET_TASK_IF_NEEDED brings an existing task for the app forward, as a launcher tap
		// does.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The url is kept alongside the Intent so that a caller unable to launch the app still has
		// a download address for the same package.
		model.url = url;
		model.title = title;
		// iconPath is stored as given; in every entry below it is a relative path beginning with
		// folder/ and named after the package.
		model.iconPath = iconPath;
		model.intent = intent;
		return model;
	}
	
	static {
		// Runs once, at class initialization, before any getList call can read mArray.
		mArray = new FolderAppInfo[mSize];
		// i is the running write index: each statement below stores at i and then increments it.
		// Inserting, removing or reordering a line therefore shifts every later entry to a
		// different index, and possibly into a different group in getList.
		int i=0;
		// Index 0, the start of group 1.
		mArray[i++] = getInfo("机锋市场", "com.mappn.gfan","com.mappn.gfan.ui.activity.GuideActivity", "folder/com.mappn.gfan.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.mappn.gfan.apk");
		mArray[i++] = getInfo("应用汇", "com.yingyonghui.market","com.yingyonghui.market.activity.ActivitySplash", "folder/com.yingyonghui.market.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.yingyonghui.market.apk");
		mArray[i++] = getInfo("安卓市场", "com.hiapk.marketpho","com.hiapk.marketpho.SplashFrame", "folder/com.hiapk.marketpho.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.hiapk.marketpho.apk");
		mArray[i++] = getInfo("应用宝", "com.tencent.android.qqdownloader","com.tencent.android.ui.SplashActivity", "folder/com.tencent.android.qqdownloader.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.android.qqdownloader.apk");
		// Index 4, the start of group 2.
		mArray[i++] = getInfo("捕鱼达人2", "org.cocos2dx.FishingJoy2.Tencent","org.cocos2dx.FishingJoy2.FishingJoy2", "folder/org.cocos2dx.FishingJoy2.Tencent.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/org.cocos2dx.FishingJoy2.Tencent.apk");
		mArray[i++] = getInfo("欢乐斗地主", "com.qqgame.hlddz","com.qqgame.hlddz.hlddzActivity", "folder/com.qqgame.hlddz.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.qqgame.hlddz.apk");
		// Index 6, the start of group 3, which runs through index 11.
		mArray[i++] = getInfo("手机QQ", "com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity", "folder/com.tencent.mobileqq.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.mobileqq.apk");
		mArray[i++] = getInfo("QQ音乐", "com.tencent.qqmusic","com.tencent.qqmusic.activity.AppStarterActivity", "folder/com.tencent.qqmusic.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.qqmusic.apk");
		mArray[i++] = getInfo("QQ浏览器", "com.tencent.mtt","com.tencent.mtt.SplashActivity", "folder/com.tencent.mtt.jpg", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.mtt.apk");
		mArray[i++] = getInfo("微信", "com.tencent.mm","com.tencent.mm.ui.LauncherUI", "folder/com.tencent.mm.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.mm.apk");
		mArray[i++] = getInfo("微博", "com.sina.weibo","com.sina.weibo.SplashActivity", "folder/com.sina.weibo.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.sina.weibo.apk");
		mArray[i++] = getInfo("UC浏览器", "com.UCMobile","com.UCMobile.main.UCMobile", "folder/com.UCMobile.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.UCMobile.apk");
		// Index 12, the start of group 4, which runs through index 17.
		mArray[i++] = getInfo("QQ同步助手", "com.tencent.qqpim","com.tencent.qqpim.UI.QQPimAndroid", "folder/com.tencent.qqpim.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tencent.qqpim.apk");
		mArray[i++] = getInfo("安卓优化大师", "cn.opda.a.phonoalbumshoushou","cn.com.opda.android.mainui.MainActivity", "folder/cn.opda.a.phonoalbumshoushou.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/cn.opda.a.phonoalbumshoushou.apk");
		mArray[i++] = getInfo("搜狗手机输入法", "com.sohu.inputmethod.sogou","com.sohu.inputmethod.sogou.SogouIMELauncher", "folder/com.sohu.inputmethod.sogou.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.sohu.inputmethod.sogou.apk");
		mArray[i++] = getInfo("安兔兔评测", "com.antutu.ABenchMark","com.antutu.ABenchMark.ABenchMarkStart", "folder/com.antutu.ABenchMark.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.antutu.ABenchMark.apk");
		mArray[i++] = getInfo("RE管理器", "com.speedsoftware.rootexplorer","com.speedsoftware.rootexplorer.RootExplorer", "folder/com.speedsoftware.rootexplorer.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.speedsoftware.rootexplorer.apk");
		mArray[i++] = getInfo("有道词典", "com.youdao.dict","com.youdao.dict.activity.DictSplashActivity", "folder/com.youdao.dict.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.youdao.dict.apk");
		// Index 18, the start of group 5, seven entries through index 24.
		mArray[i++] = getInfo("墨迹天气", "com.moji.mjweather","com.moji.mjweather.CSplashScreen", "folder/com.moji.mjweather.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.moji.mjweather.apk");
		mArray[i++] = getInfo("淘宝", "com.taobao.taobao","com.taobao.tao.Welcome", "folder/com.taobao.taobao.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.taobao.taobao.apk");
		mArray[i++] = getInfo("百度地图", "com.baidu.BaiduMap","com.baidu.baidumaps.WelcomeScreen", "folder/com.baidu.BaiduMap.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.baidu.BaiduMap.apk");
		mArray[i++] = getInfo("美图秀秀", "com.mt.mtxx.mtxx","com.mt.mtxx.mtxx.TopViewActivity", "folder/com.mt.mtxx.mtxx.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.mt.mtxx.mtxx.apk");
		mArray[i++] = getInfo("大众点评", "com.dianping.v1","com.dianping.v1.SplashScreenActivity", "folder/com.dianping.v1.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.dianping.v1.apk");
		mArray[i++] = getInfo("赶集生活", "com.ganji.android","com.ganji.android.control.LaunchActivity", "folder/com.ganji.android.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.ganji.android.apk");
		mArray[i++] = getInfo("网易新闻", "com.netease.newsreader.activity","com.netease.nr.biz.ad.AdActivity", "folder/com.netease.newsreader.activity.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.netease.newsreader.activity.apk");
		// Index 25, the start of group 6, four entries through index 28.
		mArray[i++] = getInfo("快播", "com.qvod.player","com.qvod.player.PlayerAdapterActivity", "folder/com.qvod.player.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.qvod.player.apk");
		mArray[i++] = getInfo("天天动听", "com.sds.android.ttpod","com.sds.android.ttpod.EntryActivity", "folder/com.sds.android.ttpod.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.sds.android.ttpod.apk");
		mArray[i++] = getInfo("相机360", "vStudio.Android.Camera360","vStudio.Android.Camera360.activity.FirstInitActivity", "folder/vStudio.Android.Camera360.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/vStudio.Android.Camera360.apk");
		mArray[i++] = getInfo("爱奇艺视频", "com.qiyi.video.market","com.qiyi.video.market.WelcomeActivity", "folder/com.qiyi.video.market.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.qiyi.video.market.apk");
		// Index 29, the start of group 7.
		mArray[i++] = getInfo("暴风影音", "com.storm.smart","com.storm.smart.LogoActivity", "folder/com.storm.smart.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.storm.smart.apk");
		mArray[i++] = getInfo("多聊免费电话", "com.dotalk","com.dotalk.activity.MainTabActivity", "folder/com.dotalk.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.dotalk.apk");
		mArray[i++] = getInfo("欧朋浏览器", "com.oupeng.mini.android","com.opera.mini.android.Browser", "folder/com.oupeng.mini.android.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.oupeng.mini.android.apk");
		mArray[i++] = getInfo("热恋", "cn.relian99","cn.relian99.ui.CoverAct", "folder/cn.relian99.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/cn.relian99.apk");
		mArray[i++] = getInfo("省钱电话", "com.hcsql.shengqiandianhua","com.shengqianliao.android.SplashActivity", "folder/com.hcsql.shengqiandianhua.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.hcsql.shengqiandianhua.apk");
		mArray[i++] = getInfo("有信", "com.yx","com.yx.ui.other.Splash", "folder/com.yx.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.yx.apk");
		mArray[i++] = getInfo("手机动漫", "com.hisunflytone.android","com.cmdm.android.controller.InitActivity", "folder/com.hisunflytone.android.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.hisunflytone.android.apk");
		mArray[i++] = getInfo("有缘婚恋", "com.youyuan.yyhl","com.youyuan.yyhl.activity.YouYuanActivity", "folder/com.youyuan.yyhl.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.youyuan.yyhl.apk");
		mArray[i++] = getInfo("激情视聊", "com.taiku.mpchat.mnzb_wd_zyf","com.taiku.mpchat.msxclib.ui.StartUpMsxcActivity", "folder/com.taiku.mpchat.mnzb_wd_zyf.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.taiku.mpchat.mnzb_wd_zyf.apk");
		mArray[i++] = getInfo("金山快盘", "cn.kuaipan.android","cn.kuaipan.android.home.LogoActivity", "folder/cn.kuaipan.android.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/cn.kuaipan.android.apk");
		mArray[i++] = getInfo("装机必备", "com.solrano.install","com.solrano.install.DefaultAct", "folder/com.solrano.install.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.solrano.install.apk");
		// Index 40, the start of group 8, which ends at index 50.
		mArray[i++] = getInfo("斗地主赢话费", "com.dshine.mtFightLand","com.dshine.mtAndroid.mtAndroidMainActivity", "folder/com.dshine.mtFightLand.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.dshine.mtFightLand.apk");
		mArray[i++] = getInfo("功夫熊猫3", "com.changyou.kongfupanda","com.changyou.kongfupanda.KongfuPanda", "folder/com.changyou.kongfupanda.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.changyou.kongfupanda.apk");
		mArray[i++] = getInfo("新版雷电2013", "com.shyoo.plane","com.shyoo.plane.MainActivity", "folder/com.shyoo.plane.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.shyoo.plane.apk");
		mArray[i++] = getInfo("日本美女麻将", "ken.rb.majiang","ken.zzz.majiang.MainMJ", "folder/ken.rb.majiang.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/ken.rb.majiang.apk");
		mArray[i++] = getInfo("神庙逃亡2官方版", "com.imangi.templerun2","com.loading.MainActivity", "folder/com.imangi.templerun2.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.imangi.templerun2.apk");
		mArray[i++] = getInfo("脱你妹", "com.moshi.tnm","dimensity.game.activity.MainActivity", "folder/com.moshi.tnm.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.moshi.tnm.apk");
		mArray[i++] = getInfo("美女写真麻将馆", "com.majiang","com.majiang.main", "folder/com.majiang.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.majiang.apk");
		mArray[i++] = getInfo("真人美女斗地主超爽版", "com.ly.a15.mini.ZQ","com.ly.a15.mini.ZQ.MainActivity", "folder/com.ly.a15.mini.ZQ.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.ly.a15.mini.ZQ.apk");
		mArray[i++] = getInfo("赚话费斗地主", "com.ddworlds.qp.ddz2","com.ddworlds.qp.ddz2.MoaiActivity", "folder/com.ddworlds.qp.ddz2.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.ddworlds.qp.ddz2.apk");
		mArray[i++] = getInfo("地铁跑酷", "com.kiloo.subwaysurf.full","com.skynet.android.impl.ui.SkynetSplashActivity", "folder/com.kiloo.subwaysurf.full.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.kiloo.subwaysurf.full.apk");
		mArray[i++] = getInfo("植物大战僵尸2", "com.cynos.zwdzjsw2","com.cynos.zwdzjsw2.GameActivity", "folder/com.cynos.zwdzjsw2.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.cynos.zwdzjsw2.apk");
		// Index 51, the start of group 9.
		mArray[i++] = getInfo("霸三国", "com.app.lszb","com.app.lszb.LSZBActivity", "folder/com.app.lszb.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.app.lszb.apk");
		mArray[i++] = getInfo("大掌门", "com.playcrab.ares","com.playcrab.ares.ares", "folder/com.playcrab.ares.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.playcrab.ares.apk");
		mArray[i++] = getInfo("帝王三国", "com.gamebox.king","com.gamebox.king.KingActivity", "folder/com.gamebox.king.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.gamebox.king.apk");
		mArray[i++] = getInfo("浩天奇缘", "htol.gameol","htol.gameol.CMidlet", "folder/htol.gameol.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/htol.gameol.apk");
		mArray[i++] = getInfo("君王2", "com.king2.mf","com.king2.mf.KingII2XMF", "folder/com.king2.mf.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.king2.mf.apk");
		mArray[i++] = getInfo("忘仙", "org.cocos2dx.tests","org.cocos2dx.tests.TestsDemo", "folder/org.cocos2dx.tests.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/org.cocos2dx.tests.apk");
		mArray[i++] = getInfo("武侠OL", "com.tianxun.wxol","com.tianxun.wxol.WxTianXunActivity", "folder/com.tianxun.wxol.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.tianxun.wxol.apk");
		mArray[i++] = getInfo("新世界OL", "com.good.thenewworld","com.good.thenewworld.TheNewWorld", "folder/com.good.thenewworld.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.good.thenewworld.apk");
		// Index 59, the last slot. After this statement i equals 60, which matches mSize, so every
		// slot is filled and none is left null.
		mArray[i++] = getInfo("妖姬三国", "com.yilegame.BloodyBomb.gc","com.yilegame.BloodyBomb.gc.GCBloodyBomb", "folder/com.yilegame.BloodyBomb.gc.png", "http://apps.example/phone_upload/phone/khd/android-home/apk/com.yilegame.BloodyBomb.gc.apk");
		
		}
}
