/*
 * Shows one course. onCreate reads course_id from the intent, and getCourse downloads the course
 * JSON into the user's json directory. showCourse then parses that file, publishes the course to
 * these fields and to MyApplication, and loads MiniReadFragment into fl_directory. A failed
 * download falls back to a file saved on an earlier visit, so a course opened once can be shown
 * again without a network.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Course;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.callerix.cloudclassroom_zwy.ui.fragment.MiniReadFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 课程详情：课程标题与微阅读目录(MiniReadFragment，在 ScrollView sc 中)
 */
public class CourseDetailOneActivity extends BaseActivity {

	/**
	 * These fields are set only by a successful showCourse; until then mCourse and course_no are
	 * null and courseware_type is 0.
	 */
	public Course mCourse;
	public String course_no;
	public int courseware_type;

	private int course_id;
	private String courseJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_one);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives 0, which is still requested and cached as course_0.json.
		course_id = getIntent().getIntExtra("course_id", 0);
		getCourse();
	}

	private void getCourse() {
		// There is one cache file per course id, and it doubles as the offline copy.
		courseJson = MyApplication.getUserJsonDir() + "/course_" + course_id + ".json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("course_id", "" + course_id);
		showDialog();
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, HttpUrls.COURSE_URL, courseJson, params, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						showCourse();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog();
						// When the request fails, an earlier cached file is shown instead of an
						// error.
						if (FileUtil.isExists(courseJson)) {
							showCourse();
						} else {
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					}
				});
	}

	private void showCourse() {
		String json = FileUtil.ReadTxtFile(courseJson);
		Gson gson = new Gson();
		JsonObject bean = FileUtil.isJson(json) ? gson.fromJson(json, JsonObject.class) : null;
		// Status must be 1, and isFinishing stops UI work when the reply arrives after the user
		// has left.
		if (bean == null || bean.get("status").getAsInt() != 1 || isFinishing()) {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			return;
		}
		mCourse = gson.fromJson(bean.get("course"), Course.class);
		course_no = mCourse.getCourse_no();
		courseware_type = mCourse.getCourseware_type();
		MyApplication.setmCourse(mCourse);
		((TextView) findViewById(R.id.tv_title)).setText(mCourse.getName());
		// commitAllowingStateLoss lets the fragment be placed even when the reply arrives after
		// the activity's state was saved.
		mFragmentManager.beginTransaction().replace(R.id.fl_directory, new MiniReadFragment())
				.commitAllowingStateLoss();
	}

	/**
	 * 目录标签 tabIndex 的内容高度；此页只有微阅读(1)，其容器至少这么高
	 */
	public void setHeight(int tabIndex, int px) {
		// Any other tab index is ignored.
		if (tabIndex == 1) {
			findViewById(R.id.fl_directory).setMinimumHeight(px);
		}
	}

	/** 显示标题栏 */
	public void showTitle() {
		findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
	}
}
