/*
 * Browse tab that lists recommendation categories by name; tapping one opens
 * RecommendSubjectActivity for that category. The data always comes from recommend.json in the
 * user's JSON directory. Online, the server's reply is first downloaded over that file, and the
 * file is read whether the download succeeds or fails. Offline, the last saved copy is read
 * directly. mCategorys and the adapter are filled together, so a row's position indexes its
 * category.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Recommend;
import com.callerix.cloudclassroom_zwy.bean.Recommend_Category;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.ui.RecommendSubjectActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览：推荐栏目列表，点击栏目打开它的推荐专题
 */
public class RecommendFragment extends BaseFragment {

	@ViewInject(R.id.lv_recommend)
	ListView lv_recommend;
	/**
	 * Set in onCreateView before any download or read uses it.
	 */
	private String jsonPath;
	/**
	 * getFileJson replaces this list rather than editing it; it stays empty until a valid file has
	 * been read.
	 */
	private List<Recommend_Category> mCategorys = new ArrayList<Recommend_Category>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		ViewUtils.inject(this, view);
		adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1);
		lv_recommend.setAdapter(adapter);
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions line up because the adapter rows are added in mCategorys order.
				Recommend_Category category = mCategorys.get(position);
				Intent intent = new Intent(ctx, RecommendSubjectActivity.class);
				intent.putExtra("name", category.getName());
				// The category id is passed as a string.
				intent.putExtra("category_id", category.getId() + "");
				startActivity(intent);
			}
		});
		jsonPath = MyApplication.getUserJsonDir() + "/recommend.json";
		// The loading dialog is shown only on the download path; getFileJson dismisses it for both
		// outcomes.
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			download();
		} else {
			getFileJson(); // 获取本地缓存
		}
		return view;
	}

	// 推荐栏目下载到缓存文件，失败时读上次的缓存
	private void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, HttpUrls.RECOMMEND_URL,
				jsonPath, params, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getFileJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, whatever the file held from an earlier download is shown
						// instead.
						getFileJson();
					}
				});
	}

	// 获取本地json数据
	private void getFileJson() {
		// Also runs on the offline path, where no dialog was shown.
		dismissDialog();
		String json = FileUtil.ReadTxtFile(jsonPath);
		// A missing file, non-JSON text or a status other than 1 leaves the list as it was.
		if (FileUtil.isJson(json)) {
			Recommend bean = new Gson().fromJson(json, Recommend.class);
			if (bean.getStatus() == 1) {
				mCategorys = bean.getCategory();
				// Cleared first, so reading the file a second time does not duplicate rows.
				adapter.clear();
				for (Recommend_Category category : mCategorys) {
					adapter.add(category.getName());
				}
			}
		}
	}
}
