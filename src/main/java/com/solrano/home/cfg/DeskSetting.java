/*
 * Stores desktop, cell, status-bar, orientation and version settings as separate entries in the
 * inherited mPreference store. Each getter supplies its own default when the key is absent, and
 * each setter writes one value and commits it synchronously. read and write move a fixed subset of
 * these values as a binary record. write always emits the full subset in one order. read consumes
 * that same order but only the fields present for the given format version, so the two sequences
 * must always be changed together.
 */
package com.solrano.home.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DeskSetting extends BaseSetting {
    /**
     * Each key string is the stored preference name. Renaming one makes values saved under the old
     * name unreachable, and the getter then silently returns its default.
     */
    public static final String KEY_THEME_BAR = "ThemeStatusBar";
    /**
     * Unlike most keys this one is private, so within this class it is reached only through
     * setRestoreTheme and getRestoreTheme.
     */
    private static final String KEY_RESTORE_THEME = "restore_theme";
    public static final String KEY_THEME_LOCKSTYLE = "ThemeLock";
    public static final String KEY_CELL_STYLE = "CellText";//样式
    public static final String KEY_CELL_EDITABLE = "LockLauncher";//锁定编辑
    public static final String KEY_CELL_BLANK = "ScrollAllowed";//支持空白页
    public static final String KEY_CELL_SCALE = "ScaleAllowed";
    public static final String KEY_CELL_ANIMA = "AnimationSwitch";//动画
    public static final String KEY_CELL_CLICKANIM = "CellClickAnim";//点击动画
    public static final String KEY_CELL_GAP = "CellGap";//单元格间距
    public static final String KEY_WORKSPACE_OPENMENU = "Workspacemenu";//桌面菜单
    public static final String KEY_WORKSPACE_OVERSCROLL = "WorkspaceOverscroll";//桌面越界滚动
    public static final String KEY_CELL_COUNT = "CellCount";//桌面列数
    public static final String KEY_CELL_ALPHA = "CellAlpha";//单元格透明度
    public static final String KEY_CELL_FGALPHA = "CellfgAlpha";
    public static final String KEY_CELL_TEXTALPHA = "celltextalpha";
    public static final String KEY_SETTING_STYLE = "SettingStyle";//设置界面样式
    public static final String KEY_STATUS_DISPLAY_RANGE = "StatusDisplayRange";//状态栏样式，全屏还是半屏
    public static final String KEY_STATUS_BATTEY = "StatusBattey";//状态栏电池显示方式
    public static final String KEY_STATUS_SMS = "StatusSMS";//状态栏短信显示
    public static final String KEY_STATUS_HOLD_TIME = "StatusHoldTime";//状态栏显示时间
    public static final String KEY_STATUS_TOAST = "statustoast";//状态栏常驻
    public static final String KEY_STATUS_TTIME = "statustoasttime";//状态栏提示显示时间
    public static final String KEY_TRANS_STATUS_BAR = "TransStatusBar";//透明状态栏
    public static final String KEY_VERSION = "Versions";//版本号
    public static final String KEY_VERSION_CUR = "versioncurrent";//当前版本号
    public static final String KEY_VERSION_HIT = " versionhit";//当前不提醒的版本号

    public static final String KEY_SCREEN_OREITATION = "screenorietation";//屏幕方向

    /**
     * The context is handed to BaseSetting; every accessor here works on the inherited
     * mPreference.
     */
    public DeskSetting(Context context) {
        super(context);
    }

    /**
     * 获取状态栏样式
     */
    public int getThemeStatusBar() {
        // Returns 0 when no status-bar style has been saved yet.
        return mPreference.getInt(KEY_THEME_BAR, 0);
    }

    /**
     * commit writes to storage before returning; its boolean result is not checked, and the same
     * pattern is used by every setter in this class.
     */
    public void setThemeStatusBar(int state) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_THEME_BAR, state).commit();
    }

    /**
     * Returns 10 when unset; setStatusHoldTime stores any int it is given, with no range check.
     */
    public int getStatusHoldTime() {
        return mPreference.getInt(KEY_STATUS_HOLD_TIME, 10);
    }

    public void setStatusHoldTime(int time) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_STATUS_HOLD_TIME, time).commit();
    }

    /**
     * Paired with getStatusDispaly under KEY_STATUS_DISPLAY_RANGE, which reads false when the key
     * was never written.
     */
    public void setStatusDisplay(boolean range) {
        Editor editor = mPreference.edit();
        editor.putBoolean(KEY_STATUS_DISPLAY_RANGE, range).commit();
    }

    public boolean getStatusDispaly() {

        return mPreference.getBoolean(KEY_STATUS_DISPLAY_RANGE, false);
    }

    public void setStatusBattey(boolean battey) {
        Editor editor = mPreference.edit();
        editor.putBoolean(KEY_STATUS_BATTEY, battey).commit();
    }

    public boolean getStatusBattey() {
        return mPreference.getBoolean(KEY_STATUS_BATTEY, false);
    }

    /**
     * Stored under KEY_STATUS_TOAST and read back by isStatusToast, which defaults to false.
     */
    public void setStatusToast(boolean battey) {
        Editor editor = mPreference.edit();
        editor.putBoolean(KEY_STATUS_TOAST, battey).commit();
    }

    public boolean isStatusToast() {
        return mPreference.getBoolean(KEY_STATUS_TOAST, false);
    }

    public void setStatusTTime(int battey) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_STATUS_TTIME, battey).commit();
    }

    /**
     * Returns 3 when unset.
     */
    public int getStatusTTime() {
        return mPreference.getInt(KEY_STATUS_TTIME, 3);
    }

    /**
     * Within this class only read() writes this key, and only for records whose version is above
     * 5; otherwise the default is false.
     */
    public boolean getStatusSMS() {
        return mPreference.getBoolean(KEY_STATUS_SMS, false);
    }

    /**
     * An unset value means ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The orientation is not part
     * of the read/write record, so it survives neither a backup nor a restore.
     */
    public int getScreenOrientation() {
        return mPreference.getInt(KEY_SCREEN_OREITATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    public void setScreenOrientation(int orientation) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_SCREEN_OREITATION, orientation).commit();
    }

    /**
     * 获取锁定样式
     *
     * @return 0 锁定/ 1 解锁 default
     */
    public int getThemeLock() {
        return mPreference.getInt(KEY_THEME_LOCKSTYLE, 1);
    }

    /**
     * Uses a literal key instead of a constant and returns 1 when unset; nothing in this class
     * writes that key.
     */
    public int getLockStatusBar() {
        return mPreference.getInt("LockStatusBar", 1);
    }

    public void setThemeLock(int state) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_THEME_LOCKSTYLE, state).commit();
    }

    /**
     * 获取桌面Cell样式
     *
     * @return 0 无/ 1 有 default
     */
    public int getDisplayCellText() {
        return mPreference.getInt(KEY_CELL_STYLE, 1);
    }

    public void setDisplayCellText(int state) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_STYLE, state).commit();
    }

    /**
     * 获取桌面是否可编辑状态
     */
    public boolean getLockLauncherEnable() {
        // Returns the stored boolean as is, defaulting to true when unset.
        return mPreference.getBoolean(KEY_CELL_EDITABLE, true);
    }

    public void setLockLauncherEnable(boolean enable) {
        Editor editor = mPreference.edit();
        editor.putBoolean(KEY_CELL_EDITABLE, enable).commit();
    }

    /**
     * 获取桌面是否支持空白面
     *
     * @return 0无 default，1有
     */
    public int getScrollAllowed() {
        // Returns 0 when unset.
        return mPreference.getInt(KEY_CELL_BLANK, 0);
    }

    public void setScrollAllowed(int allow) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_BLANK, allow).commit();
    }


    /**
     * 桌面是否可缩放
     *
     * @return 0不可缩放 1可以缩放
     */
    public int getScaleAllowed() {
        // Returns 1 when unset; read() restores it only for records above version 10.
        return mPreference.getInt(KEY_CELL_SCALE, 1);
    }

    public void setScaleAllowed(int allow) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_SCALE, allow).commit();
    }

    /**
     * 获取桌面动画开关
     *
     * @return 0无 default 1有
     */
    public int getAnimationSwitch() {
        // Returns 0 when unset.
        return mPreference.getInt(KEY_CELL_ANIMA, 0);
    }

    public void setAnimationSwitch(int anima) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_ANIMA, anima).commit();
    }

    public int getCellGap() {
        // Returns 10 when unset.
        return mPreference.getInt(KEY_CELL_GAP, 10);
    }

    public void setCellGap(int gap) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_GAP, gap).commit();
    }

    public int getCellAlpha() {
        // Returns 20 when unset.
        return mPreference.getInt(KEY_CELL_ALPHA, 20);
    }

    public void setCellAlpha(int alpha) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_ALPHA, alpha).commit();
    }

    public int getCellTextAlpha() {
        // Returns 100 when unset; read() restores it only for records above version 2.
        return mPreference.getInt(KEY_CELL_TEXTALPHA, 100);
    }

    public void setCellTextAlpha(int a) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_TEXTALPHA, a).commit();
    }

    public int getSettingStyle() {
        // Returns 1 when unset.
        return mPreference.getInt(KEY_SETTING_STYLE, 1);
    }

    public void setSettingStyle(int style) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_SETTING_STYLE, style).commit();
    }

    public int getCellFGAlpha() {
        // Returns 100 when unset.
        return mPreference.getInt(KEY_CELL_FGALPHA, 100);
    }

    public void setCellFGAlpha(int alpha) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_FGALPHA, alpha).commit();
    }

    /**
     * Written under a literal key with putLong; any reader must use the same key string and
     * getLong for the value to match.
     */
    public void setLastStatistics(long time) {
        Editor editor = mPreference.edit();
        editor.putLong("last_statictics_time", time).commit();
    }

    public void setLastNetCheck(long time) {
        Editor editor = mPreference.edit();
        editor.putLong("last_check_time", time).commit();
    }

    /**
     * ThemeColor and ThemeWallPaper are the same literal keys that read() fills, so their
     * spellings must stay in step with read().
     */
    public void setThemeColor(int color) {
        Editor editor = mPreference.edit();
        editor.putInt("ThemeColor", color).commit();
    }

    public void setThemePaper(int style) {
        Editor editor = mPreference.edit();
        editor.putInt("ThemeWallPaper", style).commit();
    }

    public int getLastVersion() {
        // Returns 0 when no version has been recorded.
        return mPreference.getInt(KEY_VERSION_CUR, 0);
    }

    public void setLastVersion(int versionCode) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_VERSION_CUR, versionCode).commit();
    }

    /********
     * 最新版本号保存
     *********/
    public void setVersion(int version) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_VERSION, version).commit();
    }

    /**
     * Returns 0 when unset.
     */
    public int getVersion() {
        return mPreference.getInt(KEY_VERSION, 0);
    }

    /********
     * 当前不提醒的最新版本号保存
     *********/
    public void setHitVersion(int version) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_VERSION_HIT, version).commit();
    }

    /**
     * Returns 0 when unset.
     */
    public int getHitVersion() {
        return mPreference.getInt(KEY_VERSION_HIT, 0);
    }

    /**
     * The restore-theme value is not part of the read/write record.
     */
    public void setRestoreTheme(int value) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_RESTORE_THEME, value).commit();
    }

    public int getRestoreTheme() {
        return mPreference.getInt(KEY_RESTORE_THEME, 0);
    }

    /**
     * 获取桌面列数
     */
    public int getCellCount() {
        // Returns 4 when unset. read() also writes 4 explicitly for records older than version 9,
        // so restoring an old backup resets the count rather than keeping the current value.
        return mPreference.getInt(KEY_CELL_COUNT, 4);
    }

    public void setCellCount(int count) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_COUNT, count).commit();
    }

    /**
     * 是否显示滚轮阴影
     *
     * @return 0无，1有 deafult 1
     */
    public int getWorkspaceOverScroll() {
        // Returns 1 when unset; read() restores it only for records above version 10.
        return mPreference.getInt(KEY_WORKSPACE_OVERSCROLL, 1);
    }

    public void setWorkspaceOverScroll(int allow) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_WORKSPACE_OVERSCROLL, allow).commit();
    }

    /**
     * 开启桌面菜单
     *
     * @return 0无，1有 deafult 1
     */
    public int getWorkspaceOpenMenu() {
        return mPreference.getInt(KEY_WORKSPACE_OPENMENU, 1);
    }

    public void setWorkspaceOpenMenu(int allow) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_WORKSPACE_OPENMENU, allow).commit();
    }

    /**
     * 是否有点击动画
     *
     * @return 0无 1有 default
     */
    public int getClickAnim() {
        // Returns 1 when unset; the click-animation value is not carried by read or write.
        return mPreference.getInt(KEY_CELL_CLICKANIM, 1);
    }

    public void setClickAnim(int value) {
        Editor editor = mPreference.edit();
        editor.putInt(KEY_CELL_CLICKANIM, value).commit();
    }

    /**
     * 透明状态栏
     *
     * @return 默认在 SDK >= 19 时为 true
     */
    public boolean getTransStatusBar() {
        // The default is computed on each call. An unset value reads true on API 19 or newer and
        // false below it. Once a value has been set, the stored value wins regardless of API
        // level.
        return mPreference.getBoolean(KEY_TRANS_STATUS_BAR, Build.VERSION.SDK_INT >= 19);
    }

    public void setTransStatusBar(boolean value) {
        Editor editor = mPreference.edit();
        editor.putBoolean(KEY_TRANS_STATUS_BAR, value).commit();
    }

    /**
     * Parses one binary record into a new editor without committing it, so the caller must commit
     * or apply the returned editor. An IOException propagates, and the partly filled editor is
     * never returned. Fields are read strictly in write()'s order, and later blocks are gated by
     * version. For example, version 6 reads the twelve base values, text alpha and the four status
     * fields, stores cell count 4, and leaves overscroll and scale untouched. Version 11 and up
     * read everything write() emits.
     */
    @Override
    public SharedPreferences.Editor read(DataInput dis, int version) throws IOException {
        Editor editor = mPreference.edit();
        editor.putInt("ThemeColor", dis.readInt());
        editor.putInt("ThemeWallPaper", dis.readInt());
        editor.putInt(KEY_THEME_BAR, dis.readInt());
        editor.putInt(KEY_THEME_LOCKSTYLE, dis.readInt());
        editor.putInt(KEY_CELL_STYLE, dis.readInt());
        editor.putBoolean(KEY_CELL_EDITABLE, dis.readBoolean());
        editor.putInt(KEY_CELL_BLANK, dis.readInt());
        editor.putInt(KEY_CELL_ANIMA, dis.readInt());
        editor.putInt(KEY_CELL_GAP, dis.readInt());
        editor.putInt(KEY_CELL_ALPHA, dis.readInt());
        editor.putInt(KEY_SETTING_STYLE, dis.readInt());
        editor.putInt(KEY_CELL_FGALPHA, dis.readInt());
        // Records from version 3 on carry cell text alpha; older records leave the current stored
        // value unchanged.
        if (version > 2) {
            editor.putInt(KEY_CELL_TEXTALPHA, dis.readInt());
        }
        // Versions above 5 carry one int and then three booleans, in exactly this order.
        if (version > 5) {
            editor.putInt(KEY_STATUS_HOLD_TIME, dis.readInt());
            editor.putBoolean(KEY_STATUS_DISPLAY_RANGE, dis.readBoolean());
            editor.putBoolean(KEY_STATUS_BATTEY, dis.readBoolean());
            editor.putBoolean(KEY_STATUS_SMS, dis.readBoolean());
        }
        // Records from version 9 on carry the column count; older ones force the default of 4.
        if (version > 8) {
            editor.putInt(KEY_CELL_COUNT, dis.readInt());
        } else {
            editor.putInt(KEY_CELL_COUNT, 4);
        }
        // Overscroll is read before scale, matching the last two writes in write().
        if (version > 10) {
            editor.putInt(KEY_WORKSPACE_OVERSCROLL, dis.readInt());
            editor.putInt(KEY_CELL_SCALE, dis.readInt());
        }
        return editor;
    }

    /**
     * Always writes the newest layout, so its output must be read back with a version above 10. A
     * getter's default is written whenever its key is unset, so a later restore turns those
     * defaults into stored values.
     */
    @Override
    public void write(DataOutput dos) throws IOException {
        dos.writeInt(getThemeColor());
        dos.writeInt(getThemePaper());
        dos.writeInt(getThemeStatusBar());
        dos.writeInt(getThemeLock());
        dos.writeInt(getDisplayCellText());
        dos.writeBoolean(getLockLauncherEnable());
        dos.writeInt(getScrollAllowed());
        dos.writeInt(getAnimationSwitch());
        dos.writeInt(getCellGap());
        dos.writeInt(getCellAlpha());
        dos.writeInt(getSettingStyle());
        dos.writeInt(getCellFGAlpha());
        // From here on the fields are the ones read() gates by version. A new field must be
        // appended last, and read() needs a higher gate for it, or older records would be misread.
        dos.writeInt(getCellTextAlpha());
        dos.writeInt(getStatusHoldTime());
        dos.writeBoolean(getStatusDispaly());
        dos.writeBoolean(getStatusBattey());
        dos.writeBoolean(getStatusSMS());
        dos.writeInt(getCellCount());
        dos.writeInt(getWorkspaceOverScroll());
        dos.writeInt(getScaleAllowed());

    }
}
