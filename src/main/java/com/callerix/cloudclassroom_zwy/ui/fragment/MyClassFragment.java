/*
 * Lists the user's face-to-face classes under three tabs and lets the user sign in to a class or
 * cancel a sign-in. showTab stores the tab in currentIndex, moves the underline and calls
 * downloadData, which POSTs the user id and saves the reply to study_class.json; paraseJson then
 * reads that file and gives the adapter one of three ClassBean lists chosen by currentIndex. The
 * adapter's sign callback posts to an endpoint chosen by the tab and then reloads the same tab. A
 * sticky event from MainActivity can preset the tab, and bus registration spans onCreateView to
 * onDestroyView.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.MyClassListAdapter;
import com.callerix.cloudclassroom_zwy.bean.ClassBean;
import com.callerix.cloudclassroom_zwy.tools.Evs;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.ui.ClassStudyDetailActivity;
import com.callerix.cloudclassroom_zwy.ui.MainActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 
 *  我的面授模块
 * */
public class MyClassFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private RelativeLayout layout01, layout02, layout03;
	private View line01, line02, line03;
	private ListView listView;
	private int currentIndex = 1;
	private MyClassListAdapter myClassListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration comes before showTab so that a sticky event handled by goClass can set
		// currentIndex before the first tab loads.
		Evs.reg(this);
		view = inflater.inflate(R.layout.fragment_class, null);
		findView();
		// 签到、取消签到
		myClassListAdapter = new MyClassListAdapter() {
			@Override
			public void onClassSign(ClassBean.Data c) {
				// 签到
				if (currentIndex == 1) {
					classSign("http://classroom.example/tm/device/clazz!sign.do", c);
				}
				// 取消签到
				else if (currentIndex == 2) {
					classSign("http://classroom.example/tm/device/clazz!cancelSign.do", c);
				}
			}
		};
		listView.setAdapter(myClassListAdapter);
		// A transparent selector hides the list's pressed highlight.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		showTab(currentIndex);
		return view;
	}

	public void findView() {
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.fm_class));
		View iv_back = view.findViewById(R.id.iv_back);
		// INVISIBLE rather than GONE keeps the back button's space, so the title does not shift.
		iv_back.setVisibility(View.INVISIBLE);
		layout01 = (RelativeLayout) view.findViewById(R.id.relativeLayout01);
		layout02 = (RelativeLayout) view.findViewById(R.id.relativeLayout02);
		layout03 = (RelativeLayout) view.findViewById(R.id.relativeLayout03);
		line01 = view.findViewById(R.id.line01);
		line02 = view.findViewById(R.id.line02);
		line03 = view.findViewById(R.id.line03);
		layout01.setOnClickListener(this);
		layout02.setOnClickListener(this);
		layout03.setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassBean.Data data = (ClassBean.Data) parent.getAdapter().getItem(position);
				if (data != null) {
					Intent intent = new Intent(getContext(), ClassStudyDetailActivity.class);
					// The current tab is passed with the chosen class, and only tab 1 also adds
					// type 1.
					intent.putExtra("tabIndex", currentIndex);
					intent.putExtra("bean", data);
					if (currentIndex == 1) {
						intent.putExtra("type", 1);
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout01:
			showTab(1);
			break;
		case R.id.relativeLayout02:
			showTab(2);
			break;
		case R.id.relativeLayout03:
			showTab(3);
			break;
		}
	}

	void showTab(int index) {
		line01.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		line02.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
		line03.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		// currentIndex must be set before downloadData, because paraseJson picks its list by it
		// when the reply arrives.
		currentIndex = index;
		downloadData();
	}
	
	void downloadData() {
		showDialog();
		// All three tabs share one saved file that holds every list. A failed request or no
		// network still shows the last saved data, and switching tabs only changes which list
		// paraseJson picks.
		final String target = MyApplication.getUserJsonDir() + "/study_class.json";
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			netWorkUtil
			.getHttp()
			.download(
					HttpRequest.HttpMethod.POST,
					"http://classroom.example/tm/device/clazz.do",
					target,
					params, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							paraseJson(target);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On failure the file already at target, if any, is parsed instead.
							paraseJson(target);
						}
					});
		}
		else {
			paraseJson(target);
		}
	}
	
	protected void paraseJson(String path) {
		String text = FileUtil.ReadTxtFile(path);
		// Text that is not JSON gives the failure toast; the dialog is closed in both branches.
		if (FileUtil.isJson(text)) {
			Gson gson = new Gson();
			ClassBean bean = gson.fromJson(text, ClassBean.class);
			// A currentIndex outside 1 to 3 leaves the adapter unchanged.
			if (currentIndex == 1) {
				myClassListAdapter.refreshData(bean.notSignClasses, currentIndex);
			} else if (currentIndex == 2) {
				myClassListAdapter.refreshData(bean.notCompleteClasses, currentIndex);
			} else if (currentIndex == 3) {
				myClassListAdapter.refreshData(bean.completeClasses, currentIndex);
			}
		} else {
			ToastUtils.show(getContext(), "获取数据失败！");
		}
		dismissDialog();
	}

	/**
	 * 签到、取消签到
	 * 
	 * @param url
	 * @param c
	 */
	void classSign(String url, ClassBean.Data c) {
		showDialog();
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("class_id", c.id);
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getContext(), "请求失败！");
					dismissDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissDialog();
					// The toast keeps the failure text unless the reply is JSON with a "message"
					// field; any parse error keeps the default.
					String message = "请求失败！";
					try {
						if (FileUtil.isJson(arg0.result)) {
							JSONObject obj = new JSONObject(arg0.result);
							message = obj.getString("message");
						}
					} catch (Exception ex) {
					}
					ToastUtils.show(getContext(), message);
					// 重新请求列表数据
					showTab(currentIndex);
				}
			});
		} else {
			dismissDialog();
			ToastUtils.show(getContext(), getString(R.string.network_not_available));
		}
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void goClass(MainActivity.EventMainActivity ev) {
		try {
			// Only type-1 events are handled. ev.obj is a position that is shifted by one, so 0
			// becomes tab 1 and 2 becomes tab 3. The sticky event is removed first, so if obj is
			// not an Integer the caught exception leaves currentIndex unchanged but still drops
			// the event. Only currentIndex changes; the tab is shown on the next showTab call.
			if (ev.type == 1) {
				Evs.bus.removeStickyEvent(MainActivity.EventMainActivity.class);
				currentIndex = (Integer) ev.obj + 1;
			}	
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Paired with the registration in onCreateView, so each view lifetime registers once.
		Evs.unreg(this);
		super.onDestroyView();
	}
}
