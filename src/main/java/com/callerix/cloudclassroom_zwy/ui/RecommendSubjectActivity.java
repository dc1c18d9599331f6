/*
 * Shows the recommended subjects of one category in a list and opens a course list for the subject
 * that is tapped. The category id and the title come from the starting intent. The data always
 * reaches the screen through a per-category JSON file: when online, the file is downloaded first
 * and then read, and when offline, the file left by an earlier download is read directly.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_zwy.bean.RecommendSubjectBean;
import com.callerix.cloudclassroom_zwy.bean.Recommend_Category;
import com.callerix.cloudclassroom_zwy.bean.Subject;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendSubjectActivity extends BaseActivity {
	private String jsonPath;
	private ListView listView;
	private String category_id;
	private List<Subject> mSubjects=new ArrayList<Subject>();
	private SubjectListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_subject);
		String titleName = getIntent().getStringExtra("name");
		category_id=getIntent().getStringExtra("category_id");
		// One cache file per category. For example, category_id "7" gives "<user json
		// dir>/7_recommend_subject_more.json". The same path is the download target and the file
		// that getFileJson reads.
		jsonPath=MyApplication.getUserJsonDir()+"/"+category_id+"_recommend_subject_more.json";
		
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_title.setText(titleName);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		adapter=new SubjectListAdapter(ctx, mSubjects);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped subject's id goes to CourseListActivity together with type 8 and a
				// fixed list title.
				Subject item=(Subject) adapter.getItem(arg2);
				Intent intent = new Intent(ctx,CourseListActivity.class);
				intent.putExtra("type", 8);
				intent.putExtra("subject_id", item.getId());
				intent.putExtra("name", "课程列表");
				ctx.startActivity(intent);
			}
		});
		// The loading dialog is shown only on the network path. getFileJson dismisses it on either
		// path.
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			downloadMore();
		}else{
			getFileJson(jsonPath);
		}
	}
	public void downloadMore(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("category_id",category_id);
		params.addBodyParameter("user_id",user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,"http://training.example/tm/device/recommend!subject.do", jsonPath, params,new RequestCallBack<File>(){

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Both success and failure read the same file, so a failed download falls back to
				// whatever an earlier download saved.
				getFileJson(jsonPath);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getFileJson(jsonPath);
			}
		});
	}
	public void getFileJson(String jsonPath){
		dismissDialog();
		String json = FileUtil.ReadTxtFile(jsonPath);
		if(FileUtil.isJson(json)){
			Gson gson=new Gson();
			RecommendSubjectBean bean = gson.fromJson(json, RecommendSubjectBean.class);
			// Only status 1 replaces mSubjects. Any other status, or text that is not JSON, leaves
			// the previous list in place.
			if(bean.getStatus() == 1){
				Recommend_Category categroy=bean.getCategory();
				mSubjects=categroy.getSubject();
			}
		}
		// Runs on every path, so the adapter is refreshed even when the file is missing or could
		// not be parsed.
		adapter.refresh(mSubjects);
	}
}
