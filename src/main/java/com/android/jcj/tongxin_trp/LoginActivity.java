/*
 * Collects an account and password, rejects blank ones, and posts them as the "login" request
 * through MyHttps. A successful reply fills the shared UserEntity from its "user" and "dot"
 * objects, stores the account under MyApplication.LOGIN_ID and replaces this screen with
 * MainActivity. Failures and parse errors reach mHandler and show as toasts. It extends Activity
 * directly, so it is not registered through pushActivity.
 */
package com.android.jcj.tongxin_trp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.application.MyApplication;
import com.bellevio.UserEntity;
import com.evnodor.MyHttps;
import com.utils.ConfigManager;
import com.utils.StringUtil;
import com.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private final static int FAIL_MESSAGE = 2;
	private final static int ERROR_MESSAGE = 3;
	private EditText accountEditText;
	private EditText passwordEditText;

	/**
	 * Created without a Looper argument during activity construction, so it binds to that thread's
	 * looper and the toasts run there, whatever thread the MyHttps callbacks use.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			switch (msg.what) {
			case FAIL_MESSAGE:
				UIHelper.showToastAsCenter(LoginActivity.this, data);
				break;
			case ERROR_MESSAGE:
				UIHelper.showToastAsCenter(LoginActivity.this, data);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		accountEditText = (EditText) findViewById(R.id.accountEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
	}

	/**
	 * Shared click handler for the layout's buttons, matched by view id; only loginButton acts.
	 * The account is checked first, so with both fields blank only its toast appears.
	 */
	public void allClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.loginButton:
			String acount = accountEditText.getText().toString();
			String pwd = passwordEditText.getText().toString();
			if (StringUtil.isEmpty(acount)) {
				UIHelper.showToastAsCenter(LoginActivity.this, "用户名不能为空");
			} else if (StringUtil.isEmpty(pwd)) {
				UIHelper.showToastAsCenter(LoginActivity.this, "密码不能为空");
			} else {
				startLogin(acount, pwd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs each time the screen becomes visible, including on return from another activity, so the
	 * saved account is refilled and any typed password is cleared.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		String tel = ConfigManager.getInstance(this).loadString(MyApplication.LOGIN_ID);
		accountEditText.setText(tel);
		passwordEditText.setText("");
	}

	private void startLogin(final String acount, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", acount);
		params.put("password", pwd);
		// onFailure and onError pass their text straight to mHandler, while onSuccess parses the
		// reply itself.
		MyHttps.getInstance(this).requestPost(LoginActivity.this, "登录", "正在登录中...", params, "login",
				new MyHttps.ResponseListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jo = new JSONObject(result);
							JSONObject userjo = jo.getJSONObject("user");
							UserEntity entity = UserEntity.getInstance();
							entity.setUserId(userjo.optString("id"));
							// getJSONObject throws when "user" or "dot" is absent, which skips
							// storing the account and navigating and shows an error; the optString
							// fields become empty strings instead.
							JSONObject dotJson = userjo.getJSONObject("dot");
							entity.setDotCharge(dotJson.optString("dotCharge"));
							entity.setDotName(dotJson.optString("dotName"));
							entity.setDotType(dotJson.optString("dotType"));
							// Saved only after every field has been read, so a malformed reply
							// leaves the previously stored account in place.
							ConfigManager.getInstance(LoginActivity.this).putString(MyApplication.LOGIN_ID,
									acount);
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							// Finishing removes the login screen, so Back from MainActivity does
							// not return here.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(ERROR_MESSAGE, "服务器开小差啦"));
						}
					}

					@Override
					public void onFailure(String result) {
						mHandler.sendMessage(mHandler.obtainMessage(FAIL_MESSAGE, result));
					}

					@Override
					public void onError(String result) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR_MESSAGE, result));
					}
				});
	}

}
