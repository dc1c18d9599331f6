/*
 * Launch screen that either forwards straight to the main screen or logs the user in. If encrypted
 * user info is already stored, it skips its layout entirely. Otherwise it pre-fills the fields
 * saved at the last login and posts the username and password when the button is pressed. A
 * successful reply is encrypted and stored and kept in MyApplication.MUserLogin. The user id and
 * credentials are written to the config preferences before goMain starts the network state service
 * and the main screen.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Login;
import com.callerix.cloudclassroom_zwy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 登录界面(启动页)：已保存登录信息时直接进入主界面
 */
public class LoginActivity extends Activity {
	private EditText et_username, et_password;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only emptiness is checked, not whether the stored info still decrypts. On this path sp
		// and the fields stay unset, which is why the method returns at once.
		if (!TextUtils.isEmpty(Encrypt.getUserInfo(this))) {
			goMain();
			return;
		}
		setContentView(R.layout.activity_login);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		//退出登录后保留的用户名和密码
		String username = sp.getString("username", "no");
		String password = sp.getString("password", "no");
		if (!"no".equals(username)) {
			et_username.setText(username);
		}
		if (!"no".equals(password)) {
			et_password.setText(password);
		}
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Trimming makes whitespace-only input count as empty and keeps edge spaces out of the
		// request.
		final String username = et_username.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			UIs.showToast(this, getString(R.string.login_empty), Toast.LENGTH_SHORT);
			return;
		}
		NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(this);
		if (!netWorkUtil.isNetworkAvailable()) {
			UIs.showToast(this, R.string.network_not_available, Toast.LENGTH_SHORT);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, HttpUrls.LOGIN_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// A reply that is not JSON, such as an error page, never reaches Gson.
				if (!FileUtil.isJson(result)) {
					UIs.showToast(LoginActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT);
					return;
				}
				Login login = new Gson().fromJson(result, Login.class);
				// Any status other than 1 is a refusal, and the server's own message is shown in a
				// long toast.
				if (login.getStatus() != 1) {
					UIs.showToast(LoginActivity.this, message(result), Toast.LENGTH_LONG);
					return;
				}
				// The reply is stored before any other state changes. If encryption throws,
				// nothing is saved and the user stays on this screen.
				try {
					Encrypt.saveUserInfo(LoginActivity.this, Encrypt.encrypt("YOUR_ENCRYPT_KEY", result));
				} catch (Exception e) {
					e.printStackTrace();
					UIs.showToast(LoginActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT);
					return;
				}
				MyApplication.MUserLogin = login;
				// commit writes synchronously, so these values are on disk before the main screen
				// starts. The numeric user id is stored as text.
				sp.edit().putString("user_id", login.getUser().getId() + "")
						.putString("username", username)
						.putString("password", password).commit();
				goMain();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure leaves the fields and all stored state untouched.
				UIs.showToast(LoginActivity.this, R.string.getdata_err, Toast.LENGTH_SHORT);
			}
		});
	}

	private String message(String json) {
		try {
			// optString falls back to login_fail when the message key is absent, and a parse error
			// takes the same fallback.
			return new JSONObject(json).optString("message", getString(R.string.login_fail));
		} catch (Exception e) {
			return getString(R.string.login_fail);
		}
	}

	private void goMain() {
		startService(new Intent(this, NetworkStateService.class));
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes this screen from the back stack, so pressing back on the main screen
		// does not return here.
		finish();
	}
}
