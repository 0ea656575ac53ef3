/*
 * Drives the login screen: a phone-and-password form sent through apiClient, plus a grid of login
 * types that start the LoginType.QQ, Sina or Wechat flows. Provider results come back through
 * onActivityResult, the AuthListener registered with WechatApi, or the AuthEvent handlers. A
 * completed sign-on goes to SsoLogin, and a completed bind ends in completeBind. Server replies
 * reach onRequestSuccess and onRequestFailure, switched on request type 1 for the plain login and
 * 26 for the third-party reply. loginType, userInfo, selectedType and the single progressDialog
 * are shared across these callbacks. loginType must be set before a provider returns so that its
 * result can be routed.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.core.stat.AppError;
import com.lansavik.common.report.AppSettings;
import com.database.orm.DatabaseManager;
import com.database.orm.dao.DatabaseHelper;
import com.lansavik.module.usercenter.ArrayRes;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.module.usercenter.StringRes;
import com.lansavik.module.usercenter.util.PreferenceHelper;
import com.lansavik.module.usercenter.models.LoginType;
import com.lansavik.module.usercenter.listener.AuthListener;
import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.sso.SsoLogin;
import com.lansavik.module.usercenter.models.SsoInfo;
import com.lansavik.module.usercenter.wxapi.WechatApi;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.LoginResponse;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.general.base.http.line.HttpResponse;
import z.hol.json.JsonUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Implements AuthListener so that WechatApi, which it is registered with in onCreate, can deliver
 * onSsoEvent.
 */
public class LoginActivity extends BaseWpActivity implements AuthListener {

	/**
	 * Filled by Injector.inject in initViews; every use is null-checked, and when it is null the
	 * request is skipped without a tip.
	 */
	@Inject(value = "api")
	private ApiService apiClient;
	
	@Inject(value = "usercenter")
	private UserCenter userCenter;
	
	/**
	 * 腾讯qq登录处理类.
	 */
	private com.tencent.tauth.c qqAuth;
	
	/**
	 * 新浪微博登录处理类.
	 */
	private com.sina.weibo.sdk.a.a.a_2 sinaAuth;

	/**
	 * 编辑框，登录用户名，密码.
	 */
	private EditText usernameInput, passwordInput;

	/**
	 * 进度条.
	 */
	private LoadingDialog progressDialog;

	/**
	 * 用户信息.
	 */
	private UserProfile userInfo;

	/**
	 * 所有登录类型列表.
	 */
	ArrayList<LoginTypeItem> loginTypes = new ArrayList<LoginTypeItem>();

	/**
	 * 请求码.
	 */
	public int loginForResult = -1;
	
	/**
	 * Read from the "currentPage" extra (default 0) and passed unchanged to UserActivity after a
	 * plain login. loginForResult, read from "LOGIN_FOR_RESULT", replaces that with
	 * setResult(RESULT_OK) when it is greater than 0.
	 */
	public int currentPage = 0;
	/**
	 * 判断哪种方式登录.
	 */
	private LoginType loginType = LoginType.Unknown;
	
	@Override
	protected void initViews() {
		// Injection comes first so apiClient and userCenter are set before any listener can use
		// them.
		Injector.inject(this);
		
		setContentView(LayoutRes.layout_login);
		
		// Fills loginTypes before the adapter below is built over that same list.
		loadLoginTypes();

		usernameInput = (EditText) findView(IdRes.login_edit_username);
		passwordInput = (EditText) findView(IdRes.login_edit_password);
		// 读取已经登录过的用户名和密码.
		usernameInput.setText((String) PreferenceHelper.get(this,
				"USER_NAME", ""));
		// Prefills both fields from preferences, with empty strings when nothing was stored.
		passwordInput.setText((String) PreferenceHelper.get(this,
				"PASSWORD", ""));

		findView(IdRes.login_btn_start).setOnClickListener(
				new LoginClickListener(this));
		// The start button submits on click and also, through LoginKeyListener, on key events.
		findView(IdRes.login_btn_start).setOnKeyListener(
				new LoginKeyListener(this));

		GridView loginTypeList = (GridView) findView(IdRes.grid_login_other);
		loginTypeList.setAdapter(new LoginTypeAdapter(this, LoginActivity.this,
				loginTypes, LayoutRes.item_login_type));
		
		loginTypeList.setOnItemClickListener(new LoginTypeClickListener(this));

		findView(IdRes.login_btn_register).setOnClickListener(
				new RegisterClickListener(this));

		findView(IdRes.login_btn_forget_password).setOnClickListener(
				new ForgetPasswordClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.usercenter_module_name);

		// The session is reset on every entry to the screen, before the auto-login check.
		AppSettings.getInstance().resetSession();

		if (getIntent() != null) {
			loginForResult = getIntent().getIntExtra("LOGIN_FOR_RESULT", -1);
			currentPage = getIntent().getIntExtra("currentPage", 0);
		}

		// Auto-login runs only when popNetworkDialogIfNeeded returns true. A stored USER_ID must
		// match a row in users.db whose status is 1 and whose token is non-empty; then
		// UserActivity opens and this screen finishes. Any miss (empty id, no helper, no row,
		// other status, empty token) leaves the form showing.
		if (popNetworkDialogIfNeeded(getString(StringRes.global_net_error))) {
			String userId = (String) PreferenceHelper.get(this,
					"USER_ID", "");
			if (userId != null && userId.length() > 0) {
				DatabaseHelper helper = DatabaseManager.open(this,
						"users.db");
				if (helper != null) {
					UserProfile user = helper.query(userId, UserProfile.class);
					if (user != null && user.status == 1
							&& user.token != null && user.token.length() > 0) {
						Intent intent = new Intent();
						intent.setClass(this, UserActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
		// Runs even after finish() above, so the listener is always registered; onDestroy removes
		// it.
		WechatApi.init(this);
		WechatApi.getInstance().addListener(this, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// loginQq and loginSina set loginType before their flows start, so the provider result
		// reaches the matching handler. LoginType.Wechat falls to default and is ignored here.
		// With no provider chosen, request code 100 triggers notifyLogin(this, 3, 20).
		if (loginType != LoginType.Unknown) {
			switch (loginType) {
			case QQ:
				if (qqAuth != null) {
					qqAuth.a(requestCode, resultCode, data);
				}
				break;
			case Sina:
				if (sinaAuth != null) {
					sinaAuth.a(requestCode, resultCode, data);
				}
				break;
			default: break;
			}
		} else {
			if (requestCode == 100) {
				if (userCenter != null) {
					userCenter.notifyLogin(this, 3, 20);
				}
			}
		}
	}

	/**
	 * 在主线程处理登录事件.
	 */
	public void onEventMainThread(AuthEvent event) {
		// A null event is ignored here, while onSsoEvent and onBindEvent tip a retry.
		if (event != null) {
			switch (event.getType()) {
			// Same as the SSO_COMPLETE case in onSsoEvent: show progress, then hand the SsoInfo to
			// SsoLogin with a fresh SsoLoginListener. Failure and cancel are only logged here.
			case SSO_COMPLETE:
				SsoInfo ssoInfo = event.getUser();
				showProgress(getString(StringRes.usercenter_logining));
				SsoLogin.login(ssoInfo, new SsoLoginListener(this));
				break;
			case SSO_FAILURE:
				Log.e("LoginActivity", event.getMessage());
				break;
			case SSO_CANCEL:
				Log.e("LoginActivity", event.getMessage());
				break;
			case BIND_USER_COMPLETE:
				// The event message is parsed as JSON into a UserProfile; the bind step and
				// completeBind run only when userCenter was injected.
				userInfo = JsonUtils.fromJson(event.getMessage(), UserProfile.class);
				if (userCenter != null) {
					userCenter.bindUser(this, userInfo);
					completeBind();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate.
		WechatApi.getInstance().removeListener(this);
	}
	
	/**
	 * 提交普通登录.
	 */
	final void submitLogin() {
		if (popNetworkDialogIfNeeded(getString(StringRes.global_net_error))) {
			View current = getWindow().peekDecorView();
			if (current != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						current.getWindowToken(), 0);
			}
			// Each failing check overwrites errorTip, so only the last failure is shown, and the
			// phone checks run last. Example: an empty phone plus a 25-character password tips
			// usercenter_error_phone_empty.
			String errorTip = "";
			boolean canSubmit = true;

			String password = passwordInput.getText().toString();
			password = password.trim();
			// Lengths are measured after trim(). A password of 21 or more characters is rejected,
			// and an empty one gets its own tip.
			if (password.length() > 20) {
				errorTip = getString(StringRes.usercenter_error_wrong_password);
				canSubmit = false;
			}
			if (password.length() == 0) {
				errorTip = getString(StringRes.usercenter_tip_empty_password);
				canSubmit = false;
			}

			String phone = usernameInput.getText().toString();
			phone = phone.trim();
			if (phone.length() == 0) {
				errorTip = getString(StringRes.usercenter_error_phone_empty);
				canSubmit = false;
			} else if (phone.length() != 11) {
				errorTip = getString(StringRes.usercenter_tip_phone_input);
				canSubmit = false;
			}

			if (canSubmit) {
				if (apiClient != null) {
					PreferenceHelper.put(this, "userName", phone);
					showProgress(getString(StringRes.usercenter_logining));
					// The phone is saved under "userName" and progress is shown before the
					// request; the plain-login reply is handled as request type 1.
					apiClient.getUserApi().login(phone, password, getResultHandler());
				}
			} else {
				tip(errorTip);
			}
		}
	}

	@Override
	public void onRequestSuccess(int requestType, int code, Header[] header,
			HttpResponse response) {
		switch (requestType) {
		// 普通登录.
		case 1:
			// Progress is dismissed for every type-1 reply, before the response is checked.
			cancelLineRequest();
			if (ResponseChecker.check(response)) {
				LoginResponse loginResponse = (LoginResponse) response.getData();
				// Status 1 means success: the login state is saved and the user and account info
				// are fetched for the returned id. The screen then either returns RESULT_OK
				// (loginForResult > 0) or opens UserActivity at currentPage, and it finishes in
				// both cases.
				if (loginResponse != null && loginResponse.getStatus() == 1) {
					AppSettings.getInstance().saveLoginState();
					Logger.getInstance().info("ssoLogin="+loginResponse.getUserId());
					if (userInfo != null) {
						userInfo.setUserId(loginResponse.getUserId());
					}

					if (apiClient != null) {
						apiClient.getUserApi().fetchUserInfo(loginResponse.getUserId(), getResultHandler());
						apiClient.getUserApi().fetchAccountInfo(loginResponse.getUserId(), 3, getResultHandler());
					}

					if (loginForResult > 0) {
						setResult(RESULT_OK);
					} else {
						Intent intent = new Intent();
						intent.putExtra("currentPage", currentPage);
						intent.setClass(this, UserActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					// On failure the error code is recorded (null when there is no response body)
					// and userInfo is marked status 0. The dialog shows usercenter_account_locked
					// for code 12, otherwise usercenter_login_retry, with the code appended; for
					// example, code 12 shows the locked text followed by "12".
					AppSettings.getInstance().recordLoginError(AppError.create("api", loginResponse != null ? String.valueOf(loginResponse.getErrorCode()) : null));
					if (userInfo != null) {
						userInfo.setStatus(0);
					}
					String errMsg = getString(StringRes.usercenter_login_retry);
					if (loginResponse != null && loginResponse.getErrorCode() == 12) {
						errMsg = getString(StringRes.usercenter_account_locked);
					}
					new WpDialogBuilder(LoginActivity.this)
							.setTitle(StringRes.global_dialog_title)
							.setMessage(errMsg + loginResponse.getErrorCode())
							.setPositiveButton(StringRes.global_close, null).show();
				}
			}
			break;
		// 第三方登录.
		case 26:
			if (ResponseChecker.check(response)) {
				userInfo = (UserProfile) response.getData();
				if (userInfo != null) {
					// Status 0 is a refusal: progress is dismissed and the server message is
					// shown. Any other status keeps progress up and marks an SSO login only for
					// status 1. It then notifies userCenter with (3, 20) and sends bindSsoAccount
					// with the profile's message.
					if (userInfo.status == 0) {
						cancelLineRequest();
						new WpDialogBuilder(LoginActivity.this)
								.setTitle(StringRes.global_dialog_title)
								.setMessage(userInfo.getMessage())
								.setPositiveButton(StringRes.global_close, null)
								.show();
					} else {
						showProgress(getString(StringRes.usercenter_logining));
						if (userInfo.status == 1) {
							AppSettings.getInstance().markSsoLogin();
						}
						
						if (userCenter != null) {
							userCenter.notifyLogin(this, 3, 20);
						}
						if (apiClient != null) {
							apiClient.getUserApi().bindSsoAccount(userInfo.getMessage(), getResultHandler());
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestType, int code, Header[] header,
			HttpResponse response, Throwable exception) {
		// Every failed request dismisses progress. Type 1 goes to recordLoginError and type 26 to
		// recordLoginFailure; other types are only dismissed.
		cancelLineRequest();
		switch (requestType) {
		case 1:
			AppSettings.getInstance().recordLoginError(AppError.create(code));
			break;
		case 26:
			AppSettings.getInstance().recordLoginFailure(AppError.create(code));
			break;
		}
	}

	/**
	 * 显示进度条.
	 * 
	 * @param title 提示文字
	 */
	public void showProgress(String title) {
		// One dialog is reused for the activity's life, and the message is reapplied on every
		// call, so a later title replaces the earlier one.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
		}
		progressDialog.setMessage(title).build().setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 取消进度条.
	 */
	public void cancelLineRequest() {
		// Only dismisses the dialog; nothing here stops a request in flight.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
   
	/**
	 * 读取所有的登录类型.
	 */
	private void loadLoginTypes() {
		TypedArray icons = getResources().obtainTypedArray(
				ArrayRes.login_type_images);
		TypedArray colors = getResources().obtainTypedArray(
				ArrayRes.login_type_colors);
		int position = 0;
		// The icon array sets the count, and colors is read at the same index, so the two arrays
		// are parallel. A missing color or icon falls back to 0, and position always equals the
		// index.
		for (int idx = 0, N = icons.length(); idx < N; idx++) {
			LoginTypeItem group = new LoginTypeItem(this);
			group.color = colors.getColor(idx, 0);
			group.imageRes = icons.getResourceId(idx, 0);
			group.position = position++;
			loginTypes.add(group);
		}
		// Both TypedArrays are recycled once read.
		icons.recycle();
		colors.recycle();
	}
	
	/**
	 * Stays -1 until a type is chosen. loginWithType maps 0, 1 and 2 to loginQq, loginSina and
	 * loginWechat, and tips usercenter_login_unsupported for anything else, including -1.
	 * completeBind passes it to notifyLogin.
	 */
	int selectedType = -1;
	
	final void loginWithType() {
		if (popNetworkDialogIfNeeded(getString(StringRes.global_net_error))) {
			switch (selectedType) {
			case 0:
				loginQq();
				break;
			case 1:
				loginSina();
				break;
			case 2:
				loginWechat();
				break;
			default:
				tip(StringRes.usercenter_login_unsupported);
				break;
			}
		}
	}

	/**
	 * 腾讯qq登录.
	 */
	private void loginQq() {
		// Set before the provider starts so that onActivityResult forwards its result to qqAuth.
		loginType = LoginType.QQ;
		QqLoginListener listener = new QqLoginListener(this);
		// A new handler is made on each attempt; if the factory returns null, no login starts, but
		// loginType stays QQ.
		qqAuth = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", this);
		if (qqAuth != null) {
			qqAuth.a(this, "get_userinfo,get_simple_userinfo", listener);
		}
	}
	
	/**
	 * 新浪登录.
	 */
	private void loginSina() {
		// As with QQ, loginType is set first. The auth info carries the app key, the redirect URL
		// and the comma-separated scope list.
		loginType = LoginType.Sina;
		com.sina.weibo.sdk.a.a_2 authInfo = new com.sina.weibo.sdk.a.a_2(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		sinaAuth = new com.sina.weibo.sdk.a.a.a_2(this, authInfo);
		SinaAuthListener listener = new SinaAuthListener(this);
		sinaAuth.a(listener);
	}
	
	/**
	 * 微信登陆.
	 */
	private void loginWechat() {
		// Set even when the install check fails. Wechat results come through the AuthListener
		// registered with WechatApi in onCreate, not through onActivityResult.
		loginType = LoginType.Wechat;
		if (!WechatApi.getInstance().isInstalled()) {
			tip(StringRes.usercenter_wechat_not_installed);
		} else {
			WechatApi.getInstance().login();
		}
	}
	
	@Override
	public void onSsoEvent(AuthEvent event) {
		// Unlike onEventMainThread, a null event and an SSO failure or cancel each show a retry
		// tip in addition to the log.
		if (event == null) {
			tip(StringRes.usercenter_login_retry);
		} else {
			switch (event.getType()) {
			case SSO_COMPLETE:
				SsoInfo ssoInfo = event.getUser();
				showProgress(getString(StringRes.usercenter_logining));
				SsoLogin.login(ssoInfo, new SsoLoginListener(this));
				break;
			case SSO_FAILURE:
				String message = event.getMessage();
				Log.e("LoginActivity", message);
				tip(StringRes.usercenter_login_retry);
				break;
			case SSO_CANCEL:
				String cancel = event.getMessage();
				Log.e("LoginActivity", cancel);
				tip(StringRes.usercenter_login_retry);
				break;
			}
		}
	}
	
	/**
	 * 绑定账户结果.
	 * @param event 绑定事件
	 */
	public void onBindEvent(AuthEvent event) {
		if (event == null) {
			tip(StringRes.usercenter_login_retry);
		} else {
			switch (event.getType()) {
			case BIND_USER_COMPLETE:
				// Mirrors the BIND_USER_COMPLETE case of onEventMainThread; BIND_USER_FAILURE goes
				// to the error logger and tips a retry.
				userInfo = JsonUtils.fromJson(event.getMessage(), UserProfile.class);
				if (userCenter != null) {
					userCenter.bindUser(this, userInfo);
					completeBind();
				}
				break;
			case BIND_USER_FAILURE:
				String message = event.getMessage();
				Logger.getErrorLogger().error(message);
				tip(StringRes.usercenter_login_retry);
				break;
			}
		}
	}

	/**
	 * 整理登陆信息.
	 */
	private void completeBind() {
		// Does nothing without userInfo. Otherwise it sends bindSsoAccount with the profile's
		// message and notifies userCenter, passing selectedType where the type-26 and
		// activity-result paths pass 20.
		if (userInfo != null) {
			if (apiClient != null) {
				apiClient.getUserApi().bindSsoAccount(userInfo.getMessage(), getResultHandler());
			}
			if (userCenter != null) {
				userCenter.notifyLogin(this, 3, selectedType);
			}
		}
	}
}
