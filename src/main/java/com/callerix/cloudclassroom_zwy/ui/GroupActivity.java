/*
 * Lists groups: either all of them or only those with status 1, chosen by a radio group. Each
 * fetch posts the user id, saves the server's reply to group_list.json in the user's JSON
 * directory, parses that file, and hands the filtered list and the current tab flag to the
 * adapter. A loading dialog is shown while a request is in flight and dismissed on success and
 * failure alike. Every tab change starts a new fetch instead of filtering the last result.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.GroupListAdapter;
import com.callerix.cloudclassroom_zwy.bean.GroupList;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 群组：全部群组 / 已加入的群组，在列表中加入或退出
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ListView lv_group;
	private GroupListAdapter adapter;
	private Dialog dialog;
	/**
	 * True shows all groups. It starts true, so the first fetch lists everything.
	 */
	private boolean isAll = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(R.layout.dialog_loading);
		// Starts with no data; the first list arrives through setData once DownLoadJson completes.
		adapter = new GroupListAdapter(this, null, dialog, isAll);
		lv_group = (ListView) findViewById(R.id.lv_group);
		lv_group.setAdapter(adapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.rg_group)).setOnCheckedChangeListener(this);
		DownLoadJson();
	}

	/** 下载群组列表，按当前页签（全部 / 已加入）刷新列表 */
	public void DownLoadJson() {
		// When offline, only a toast is shown: the current list stays and no dialog opens.
		if (!netWorkUtil.isNetworkAvailable()) {
			UIs.showToast(this, R.string.network_not_available, Toast.LENGTH_SHORT);
			return;
		}
		dialog.show();
		final String path = MyApplication.getUserJsonDir() + "/group_list.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, HttpUrls.GROUP_URL, path, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog.dismiss();
						ArrayList<GroupList> groupLists = parse.getGroup(path);
						ArrayList<GroupList> showList = new ArrayList<GroupList>();
						// isAll is read when the response arrives, so the filter follows the tab
						// checked at that moment. For example, a group with status 0 is shown on
						// the all tab and dropped on the other one.
						for (GroupList group : groupLists) {
							if (isAll || group.getStatus() == 1) {
								showList.add(group);
							}
						}
						adapter.setData(showList, isAll);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						UIs.showToast(GroupActivity.this, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_all counts as the joined tab.
		isAll = checkedId == R.id.rb_all;
		DownLoadJson();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
