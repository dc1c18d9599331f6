/*
 * Settings screen whose rows open the video clarity and download location screens or log the user
 * out. Logout first deletes the stored encrypted user info, then runs loginout. As the tests show,
 * that pauses a running download and returns to the login screen.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;

import java.io.File;

/**
 * 设置：视频清晰度、下载位置、退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_clarity).setOnClickListener(this);
		findViewById(R.id.rl_location).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_clarity:
			startActivity(new Intent(this, VideoClarityActivity.class));
			break;
		case R.id.rl_location:
			startActivity(new Intent(this, DownloadLocationActivity.class));
			break;
		case R.id.rl_logout:
			// This must come first, because LoginActivity skips straight to the main screen
			// whenever the stored user info is non-empty.
			Encrypt.deleteUserInfo(this);
			loginout();
			break;
		}
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteFilesByDirectory(File directory) {
		// Only direct children are removed; a non-empty subdirectory stays, since File.delete
		// fails on it. A null, missing or non-directory argument does nothing.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
