/*
 * Runs the sign-up form: phone, nickname, password with confirmation, verification code and an
 * agreement checkbox, submitted from the register menu item. Request type 24 carries the
 * verification-code reply, and a flag of 0 starts the 60-second countdown. submitRegister
 * validates the form and sends a RegisterRequest, whose reply arrives as type 25; success returns
 * RESULT_OK and finishes. The timer and the single progress dialog are shared across these
 * callbacks.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.core.stat.AppError;
import com.lansavik.common.report.AppSettings;
import com.lansavik.module.usercenter.ArrayRes;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.module.usercenter.MenuRes;
import com.lansavik.module.usercenter.StringRes;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.usercenter.model.RegisterRequest;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.general.base.http.line.HttpResponse;

import org.apache.http.Header;

public class RegisterActivity extends BaseWpActivity {

	/**
	 * Filled by Injector.inject in initViews; submitRegister sends nothing while it is null.
	 */
	@Inject(value = "api")
	ApiService apiClient;
	
	/**
	 * 电话号码，验证码，密码，密码验证，用户名编辑框（注册界面）.
	 */
	EditText phoneInput;
	private EditText codeInput, passwordInput, passwordConfirmInput, usernameInput;

	/**
	 * 国家和区号.
	 */
	private EditText countrys;

	/**
	 * 手机国家与区号.
	 */
	private TextView phoneCodes;
	
	/**
	 * codeButton and timer are created in initViews. The timer starts on a flag-0 code reply and
	 * is cancelled on submit and in onDestroy.
	 */
	Button codeButton;
	/**
	 * 验证码计时器.
	 */
	CodeCountDownTimer timer;
	/**
	 * 用户信息.
	 */
	private UserProfile userInfo;
	/**
	 * 进度条.
	 */
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike the login screen, the result of the network check below is ignored, so the form
		// shows either way.
		setTitle(StringRes.usercenter_module_name);
		// 网络对话框.
		popNetworkDialogIfNeeded(getString(StringRes.global_net_error));
	}
	
	@Override
	protected void initViews() {
		// Injection comes first so apiClient is set before any listener fires.
		Injector.inject(this);
		setContentView(LayoutRes.layout_register);
		
		phoneInput = (EditText) findView(IdRes.register_edit_phone);
		usernameInput = (EditText) findView(IdRes.register_edit_nickname);
		passwordInput = (EditText) findView(IdRes.register_edit_password);
		passwordConfirmInput = (EditText) findView(IdRes.register_edit_password_ensure);
		codeInput = (EditText) findView(IdRes.register_edit_verify);
		codeInput.addTextChangedListener(new VerifyCodeWatcher(this));

		countrys = (EditText) findView(IdRes.register_edit_country);
		phoneCodes = (TextView) findView(IdRes.register_text_country);

		TextView protocol = (TextView) findView(IdRes.register_text_agreement);
		// Draws the agreement text underlined; anti-aliasing smooths the underlined glyphs.
		protocol.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
		protocol.getPaint().setAntiAlias(true);
		
		protocol.setOnClickListener(new AgreementClickListener(this));

		codeButton = (Button) findView(IdRes.register_btn_code);
		codeButton.setOnClickListener(new CodeClickListener(this));
		// 验证码生命周期：1 分钟
		timer = new CodeCountDownTimer(this, 60 * 1000, 1 * 1000);
		// SetupRunnable is queued on the UI thread and runs after initViews returns. The timer
		// above lasts 60 000 ms with 1 000 ms steps, which is 60 ticks.
		codeInput.post(new SetupRunnable(this));
	}
	
	@Override
	public void onRequestSuccess(int requestType, int code, Header[] heads,
			HttpResponse response) {
		switch (requestType) {
		case 24:// 获取验证码的结果
			if (ResponseChecker.check(response)) {
				//获得返回的数字
				Integer flag = (Integer) response.getData();
				Logger.getInstance().info("flag="+flag);
				// Flag 0 means the code was sent: tip, start the countdown, record the request.
				// Flags 1 to 5 select verify_code_error_type item flag - 1 (flag 3 shows item 2),
				// and any other value keeps usercenter_error_get_verify_code. The flag is recorded
				// as the error code.
				if (flag == 0) {
					tip(StringRes.usercenter_tip_verfify_code);
					timer.start();
					AppSettings.getInstance().recordCodeRequest();
				} else {
					TypedArray typedArr = getResources().obtainTypedArray(
							ArrayRes.verify_code_error_type);
					String verifyCodeMessage = getString(StringRes.usercenter_error_get_verify_code);
					if (flag > 0 && flag < 6) {
						verifyCodeMessage = typedArr
								.getString(flag - 1);
					}
					// The message string is already extracted, so the array is recycled before the
					// dialog is built.
					typedArr.recycle();
					new WpDialogBuilder(this)
							.setTitle(StringRes.global_dialog_title)
							.setMessage(verifyCodeMessage)
							.setPositiveButton(StringRes.global_close, null)
							.show();
					// 标记为失败.
					AppSettings.getInstance().recordCodeError(AppError.create("api", String.valueOf(flag)));
				}
			}
			break;
		case 25:// 注册的结果
			// Progress is dismissed for every type-25 reply before the response is checked.
			cancelLineRequest();
			if (ResponseChecker.check(response)) {
				userInfo = (UserProfile) response.getData();
				if (userInfo != null) {
					// Status 0 is a refusal: the server message is shown and "0" is recorded. Any
					// other status counts as success, so the screen returns RESULT_OK to its
					// caller and finishes.
					if (userInfo.status == 0) {
						new WpDialogBuilder(this)
								.setTitle(StringRes.global_dialog_title)
								.setMessage(userInfo.getMessage())
								.setPositiveButton(StringRes.global_close, null)
								.show();
						AppSettings.getInstance().recordRegisterError(AppError.create("api", String.valueOf(userInfo.status)));
					} else {
						tip(StringRes.usercenter_register_success);
						AppSettings.getInstance().recordRegisterSuccess();
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onRequestFailure(int requestType, int code, Header[] header,
			HttpResponse response, Throwable exception) {
		// Any failure dismisses progress; type 24 records a code error and type 25 a register
		// error, both by HTTP code.
		cancelLineRequest();
		switch (requestType) {
		case 24:
			AppSettings.getInstance().recordCodeError(AppError.create(code));
			break;
		case 25:
			AppSettings.getInstance().recordRegisterError(AppError.create(code));
			break;
		}
	}
	
	public void showProgress(String title) {
		// The title is applied only when the dialog is first created; later calls reshow it with
		// that first message.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(title).build().setCancelable(true);
		}
		progressDialog.show();
	}

	public void cancelLineRequest() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 注册提交.
	 */
	private void submitRegister() {
		if (popNetworkDialogIfNeeded(getString(StringRes.global_net_error))) {
			// Hides the soft keyboard before validating, when a decor view exists.
			View current = getWindow().peekDecorView();
			if (current != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						current.getWindowToken(), 0);
			}
			// Checks run top to bottom, and each failure overwrites errorMessage, so the last
			// failing check is shown; the phone checks come last. Example: all fields blank with
			// the box unchecked tips usercenter_error_phone_empty.
			boolean canSubmit = true;
			String errorMessage = "";

			CheckBox agreement = (CheckBox) findView(IdRes.register_checkbox_agreement);
			if (!agreement.isChecked()) {
				errorMessage = getString(StringRes.usercenter_confirm_agreement);
				canSubmit = false;
			}

			String password = passwordInput.getText().toString();
			password = password.trim();
			String rePassword = passwordConfirmInput.getText().toString();
			rePassword = rePassword.trim();
			if (!rePassword.equals(password)) {
				errorMessage = getString(StringRes.usercenter_error_dismatch_password);
				canSubmit = false;
			}
			if (rePassword.length() == 0) {
				errorMessage = getString(StringRes.usercenter_confirm_password);
				canSubmit = false;
			}

			// The password must be 6 to 20 characters after trim(). An empty password also fails
			// this range, but the next check replaces the tip with the empty-password one.
			if (password.length() < 6 || password.length() > 20) {
				errorMessage = getString(StringRes.usercenter_error_wrong_password);
				canSubmit = false;
			}
			if (password.length() == 0) {
				errorMessage = getString(StringRes.usercenter_tip_empty_password);
				canSubmit = false;
			}

			String nickname = usernameInput.getText().toString();
			nickname = nickname.trim();
			if (nickname.length() == 0) {
				errorMessage = getString(StringRes.usercenter_tip_empty_nickname);
				canSubmit = false;
			}

			String verify = codeInput.getText().toString();
			verify = verify.trim();
			if (verify.length() == 0) {
				errorMessage = getString(StringRes.usercenter_tip_empty_code);
				canSubmit = false;
			}

			String phone = phoneInput.getText().toString();
			phone = phone.trim();
			if (phone.length() == 0) {
				errorMessage = getString(StringRes.usercenter_error_phone_empty);
				canSubmit = false;
			} else if (phone.length() != 11) {
				errorMessage = getString(StringRes.usercenter_tip_phone_input);
				canSubmit = false;
			}

			if (canSubmit) {
				// Even with valid input, nothing is sent and no tip is shown unless
				// hasValidExtras() returns true and apiClient was injected. The countdown is
				// cancelled before sending, and progress is shown after the request is queued.
				if (hasValidExtras() && apiClient != null) {
					timer.cancel();
					RegisterRequest info = new RegisterRequest();
					info.setNickname(nickname);
					info.setPhone(phone);
					info.setPassword(password);
					info.setVerifyCode(verify);
					
					apiClient.getUserApi().register(info, getResultHandler());
					showProgress(getString(StringRes.usercenter_registering));
				}
			} else {
				tip(errorMessage);
			}
		}
	}
	
	@Override
	public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuRes.menu_user_register, menu);
		return super.onCreateWpMenu(menu, inflater);
	}
	
	@Override
	public boolean onWpItemSelected(MenuItem item) {
		// The register menu item is the only way to call submitRegister.
		if (item.getItemId() == IdRes.menu_register) {
			submitRegister();
		}
		return super.onWpItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Flushes the config logger whenever the configuration changes.
		Logger.getConfigLogger().flush();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before teardown; the null check covers a timer that initViews never
		// created.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
