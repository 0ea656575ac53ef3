/*
 * Every tracking method ends in record, which adds one to a counter named after the event, so the
 * counts build up across launches until the preferences are cleared. init must run once with a
 * context before anything is kept; until then each call is silently dropped. The shared instance
 * and its preferences are guarded by the instance lock, so init, record and saveSearchUrl never
 * interleave.
 */
package com.lansavik.common.report;

import com.lansavik.core.stat.AppError;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user does in the app (launcher starts, ...): each event's count is kept in the
 * preferences file "app_report" under the event's name.
 */
public class AppSettings {

    /**
     * Created when the class loads, so every caller shares this one instance and its counters.
     */
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Null until init; record and saveSearchUrl check for this and skip the write while it is
     * null.
     */
    private SharedPreferences prefs;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The preferences are opened through the application context, so passing an activity does
        // not keep that activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("app_report", Context.MODE_PRIVATE);
    }

    public void notifyLauncherCreated() {
        record("launcher_created");
    }

    /** Adds one to the event's count; nothing before {@link #init}. */
    private synchronized void record(String event) {
        if (prefs != null) {
            // The read and the write happen under the same lock, and apply updates the in-memory
            // values at once, so two quick calls both count: a stored 4 becomes 5, then 6. A
            // missing key counts from 0, so the first event stores 1.
            prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        }
    }

    /** The login screen opened: a new sign-in session. */
    public void resetSession() {
        record("login_session");
    }

    public void saveLoginState() {
        record("login_success");
    }

    public void markSsoLogin() {
        record("login_sso");
    }

    public void recordLoginError(AppError error) {
        // The key takes AppError.toString, source and code joined by ":": AppError.create("api",
        // "100") counts under "login_error_api:100", and AppError.create(0) under
        // "login_error_http:0".
        record("login_error_" + error);
    }

    public void recordLoginFailure(AppError error) {
        record("login_sso_error_" + error);
    }

    public void recordCodeRequest() {
        record("verify_code_sent");
    }

    public void recordCodeError(AppError error) {
        record("verify_code_error_" + error);
    }

    public void recordRegisterError(AppError error) {
        record("register_error_" + error);
    }

    public void recordRegisterSuccess() {
        record("register_success");
    }


    // themes: saving and sharing the desktop as a theme, comments, downloads, purchases

    public void recordSaveClick() {
        record("theme_save_click");
    }

    public void recordSaveSuccess() {
        record("theme_save_success");
    }

    public void recordShareClick() {
        record("theme_share_click");
    }

    public void recordShareStart(String uuid) {
        record("theme_share_start");
    }

    public void recordShareSuccess(String uuid) {
        record("theme_share_success");
    }

    public void recordShareResult(String uuid, String result) {
        // The result is appended as given, so each distinct result string gets its own counter.
        record("theme_share_result_" + result);
    }

    public void setSharedTheme(String uuid) {
        record("theme_shared");
    }

    public void setAppliedTheme(String uuid) {
        record("theme_applied");
    }

    public void recordCommentStart(String themeId) {
        record("theme_comment_start");
    }

    public void recordCommentSuccess(String themeId) {
        record("theme_comment_success");
    }

    public void recordCommentFailure(String themeId, String reason) {
        // A reason such as "http_404" from ErrorMessages.fromCode is counted under
        // "theme_comment_failure_http_404".
        record("theme_comment_failure_" + reason);
    }

    public void trackComment(String themeId) {
        record("theme_comment_click");
    }

    public void trackDownloadClick(String themeKey) {
        record("theme_download_click");
    }

    public void trackDownloadFailure(String themeKey, String reason) {
        record("theme_download_failure_" + reason);
    }

    public void trackApply(String themeKey) {
        record("theme_apply");
    }

    public void trackPayStart(String themeKey) {
        record("theme_pay_start");
    }

    public void trackPaySuccess(String themeKey) {
        record("theme_pay_success");
    }

    public void trackPayFailure(String themeKey, String reason) {
        record("theme_pay_failure_" + reason);
    }

    public void trackPayFinished(String themeKey) {
        record("theme_pay_finished");
    }


    /** The web search pattern last searched with; nothing before {@link #init}. */
    public synchronized void saveSearchUrl(String patternUrl) {
        if (prefs != null) {
            // Overwrites the previous pattern in the same preferences file as the counters; it is
            // a plain string, not a count.
            prefs.edit().putString("search_url", patternUrl).apply();
        }
    }
}
