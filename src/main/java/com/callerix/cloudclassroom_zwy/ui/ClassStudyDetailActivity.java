/*
 * Shows one class's header image and title, plus three tabs: two course lists filtered by course
 * type and a study-progress summary. Each tab switch goes through showTab, which hides every
 * content view and then downloads a per-class JSON file into the user JSON directory. The success
 * callback, the failure callback and the offline branch all parse whatever that file holds, so the
 * last download serves as an offline cache. The launch extra "type" chooses between the
 * study-course request, shown as completed and incomplete groups in an expandable list, and the
 * class-detail request, shown as a flat list; it also hides the third tab. currentIndex is both
 * the selected tab and the course type the parsers keep, and a static Handler lets code holding it
 * ask for a refresh with message 301.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.ClassStudyDetailAdapter;
import com.callerix.cloudclassroom_zwy.adapter.ViewHolder;
import com.callerix.cloudclassroom_zwy.bean.ClassBean;
import com.callerix.cloudclassroom_zwy.bean.ClassStudyProgressBean;
import com.callerix.cloudclassroom_zwy.bean.CourseJsonBean;
import com.callerix.cloudclassroom_zwy.bean.CourseTBean;
import com.callerix.cloudclassroom_zwy.bean.ListBean;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassStudyDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_head)
	ImageView iv_head;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.tv_kaoshi)
	TextView tv_kaoshi;
	@ViewInject(R.id.line01)
	private View line01;
	@ViewInject(R.id.line02)
	private View line02;
	@ViewInject(R.id.line03)
	private View line03;
	@ViewInject(R.id.list_content)
	ExpandableListView list_content;
	@ViewInject(R.id.list_content_detail)
	ListView list_content_detail;
	
	@ViewInject(R.id.include_class_progress)
	View include_class_progress;
	@ViewInject(R.id.progress_bixiu)
	ProgressBar progress_bixiu;
	@ViewInject(R.id.progress_xuanxiu)
	ProgressBar progress_xuanxiu;
	
	@ViewInject(R.id.tv_fenshu)
	TextView tv_fenshu;
	@ViewInject(R.id.tv_study_bixiu)
	TextView tv_study_bixiu;
	@ViewInject(R.id.tv_study_xuanxiu)
	TextView tv_study_xuanxiu;
	@ViewInject(R.id.tv_study_bixiu_comp)
	TextView tv_study_bixiu_comp;
	@ViewInject(R.id.tv_study_xuanxiu_comp)
	TextView tv_study_xuanxiu_comp;
	@ViewInject(R.id.rl_kaoshi)
	View rl_kaoshi;

	/**
	 * Class passed in the "bean" extra; its id keys every request and cache file name, and
	 * class_exam decides whether exam controls appear.
	 */
	private ClassBean.Data bean;
	private ClassStudyDetailAdapter classStudyDetailAdapter;
	/**
	 * Selected tab, 0 to 2; for tabs 0 and 1 it is also the course_type value the parsers keep, so
	 * tab 0 lists only type-0 courses.
	 */
	private int currentIndex = 0;
	/**
	 * Launch mode from the "type" extra, default 0; 1 switches the lists to the class-detail
	 * request and hides the third tab.
	 */
	private int type;
	/**
	 * From the "tabIndex" extra, default 1; only forwarded to parse.getClassCourseList when a
	 * course download succeeds.
	 */
	private int tabIndex;
	/**
	 * Static so code outside this instance can post message 301; it is replaced on each initView
	 * call and nulled in onDestroy.
	 */
	public static Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_study_detail);
		ViewUtils.inject(this);

		Bundle extras = getIntent().getExtras();
		// extras and bean are dereferenced without null checks, so the launching Intent must carry
		// a "bean" extra.
		bean = (ClassBean.Data) extras.get("bean");
		type = extras.getInt("type", 0);
		tabIndex=extras.getInt("tabIndex", 1);

		tv_title.setText(bean.class_name);
		
		// Height keeps a fixed 0.37 ratio to screen width: a width of 1080 gives 1080 * 0.37 =
		// 399.6, cast down to 399.
		iv_head.measure(0, 0);
		ViewGroup.LayoutParams lp = iv_head.getLayoutParams();
		lp.width = MyApplication.getWidth();
		lp.height = (int) (lp.width * 0.37);
		iv_head.setLayoutParams(lp);
		// An empty image URL is turned into null, which makes Picasso show the placeholder without
		// making a request.
		Picasso.with(context).load(TextUtils.isEmpty(bean.class_image) ? null : bean.class_image).placeholder(R.drawable.class_default)
				.error(R.drawable.class_default).into(iv_head);

		// Exam entry appears only in type 0 for classes whose class_exam is nonzero; otherwise
		// iv_right becomes INVISIBLE and still occupies its space, while tv_kaoshi is removed with
		// GONE.
		if(type==0&&bean.class_exam!=0){
			iv_right.setImageResource(R.drawable.button_exam);
			iv_right.setVisibility(View.VISIBLE);
			tv_kaoshi.setText("考试");
		}else{
			iv_right.setVisibility(View.INVISIBLE);
			tv_kaoshi.setVisibility(View.GONE);
		}
		
		// With this tab hidden in type 1, showTab(2) can only be reached from type 0.
		if(type==1){
			findViewById(R.id.relativeLayout03).setVisibility(View.GONE);
		}
		
		initView();
	}

	private void initView() {
		// Message 301 reloads whichever tab is currently shown.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 301){//刷新课程学习情况
					showTab(currentIndex);
				}
			}
		};

		classStudyDetailAdapter=new ClassStudyDetailAdapter(list_content);
		list_content.setAdapter(classStudyDetailAdapter);
		
		// Expands the groups present when the adapter is created; the group listener below keeps
		// groups from collapsing.
		int count = classStudyDetailAdapter.getGroupCount();
		for(int i = 0; i <count; i++){  
			list_content.expandGroup(i);  
		}

		// ExpandableListView的子列表项点击事件监听
		list_content.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CourseJsonBean course=(CourseJsonBean) classStudyDetailAdapter.getChild(groupPosition, childPosition);
				Intent intent=new Intent(ctx, CourseDetailOneActivity.class);
				intent.putExtra("course_id", course.course_id);
				startActivity(intent);
				
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});
		// 拦截分组点击，禁止折叠
		list_content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click stops the list from collapsing or expanding groups.
				return true;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the current tab is reloaded after coming back
		// from a course page or the exam page.
		showTab(currentIndex);
	}

	@OnClick({ R.id.iv_back, R.id.relativeLayout01, R.id.relativeLayout02,
			R.id.relativeLayout03,R.id.iv_right,R.id.tv_kaoshi })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
		case R.id.tv_kaoshi:
			Intent intent=new Intent(this, LocalWebActivity.class);
			intent.putExtra("name", "班级考试");
			intent.putExtra("class_id", bean.id);
			startActivity(intent);
			break;

		case R.id.relativeLayout01:
			showTab(0);
			break;
		case R.id.relativeLayout02:
			showTab(1);
			break;
		case R.id.relativeLayout03:
			showTab(2);
			break;

		default:
			break;
		}

	}

	void showTab(int index) {
		// Must be set before the download starts, because the parsers read currentIndex to filter
		// courses when the file arrives.
		currentIndex = index;
		line01.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		line02.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		line03.setVisibility(index == 2 ? View.VISIBLE : View.GONE);

		// All three content views are hidden first; only a parser that succeeds makes its own view
		// visible again, so a failed load leaves the area empty.
		include_class_progress.setVisibility(View.GONE);
		list_content.setVisibility(View.GONE);
		list_content_detail.setVisibility(View.GONE);
		if(index==2){
			downloadStudyProgress();
		}else{
			if(type==1)
				downloadClassDetaiJson();
			else
				downloadStudyJson();
		}
	}
	
	/**
	 * The download target doubles as a cache: the same file is parsed on success, on HTTP failure
	 * and when offline, so offline the previously downloaded copy is read if one exists.
	 */
	void downloadStudyJson() {
		showDialog();
		final String target = MyApplication.getUserJsonDir() + "/"
				+ bean.id + "_study_course_class.json";
		if (netWorkUtil.isNetworkAvailable()) {
			// 获取最新课程
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("class_id", bean.id);
			HttpUtils http = netWorkUtil.getHttp();
			String url = "http://classroom.example/tm/device/clazz!studyCourse.do";
			http.download(HttpRequest.HttpMethod.POST, url, target, params,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// 将数据保存到数据库
							parse.getClassCourseList(tabIndex,target,dbHelper);
							paraseJson(target);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							paraseJson(target);
						}
					});
		} else {
			paraseJson(target);
		}
	}
	
	protected void paraseJson(String target) {
		// The dialog opened by the download method is closed here before any check, so every
		// outcome clears it.
		dismissDialog();
		
		String result = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(result)) {
			Gson gson = new Gson();
			CourseTBean<CourseJsonBean> temp = gson.fromJson(result,
					new TypeToken<CourseTBean<CourseJsonBean>>() {
					}.getType());
			// 根据status的值判断状态，获取user_course中的数据
			if (temp.status == 1) {
				List<CourseJsonBean> list = temp.user_course;
				// Two groups are built with the incomplete one added first; a course.status of 1
				// puts a course in the completed group.
				ListBean<ListBean<CourseJsonBean>> parentData = new ListBean<ListBean<CourseJsonBean>>();
				parentData.list = new ArrayList<ListBean<CourseJsonBean>>();
				ListBean<CourseJsonBean> data02 = new ListBean<CourseJsonBean>("已完成课程列表",new ArrayList<CourseJsonBean>());
				ListBean<CourseJsonBean> data01 = new ListBean<CourseJsonBean>("未完成课程列表",new ArrayList<CourseJsonBean>());
				parentData.list.add(data01);
				parentData.list.add(data02);

				// Only courses whose type matches the current tab are kept. For type-0 courses
				// with statuses 1, 0 and 0 on tab 0, the incomplete group gets two and the
				// completed group one.
				for (CourseJsonBean course : list) {
					if(course.getCourse_type()==currentIndex){
						if (course.status == 1) 
							data02.list.add(course);
						else 
							data01.list.add(course);
					}
				}
				// Empty groups are removed so no header appears without children; if both are
				// empty, the adapter receives an empty list.
				if(data02.list.size()<1)
					parentData.list.remove(data02);
				if(data01.list.size()<1)
					parentData.list.remove(data01);
				
				classStudyDetailAdapter.refreshData(parentData.list);

				list_content.setVisibility(View.VISIBLE);
			} else {
				ToastUtils.show(this, "获取数据失败！");
			}
		} else {
			ToastUtils.show(this, "获取数据失败！");
		}
	}
	
	void downloadClassDetaiJson() {
		showDialog();
		final String target = MyApplication.getUserJsonDir() + "/"
				+ bean.id + "_detail_course_class.json";
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("class_id", bean.id);
			HttpUtils http = netWorkUtil.getHttp();
			String url = "http://classroom.example/tm/device/clazz!classDetail.do";
			http.download(HttpRequest.HttpMethod.POST, url, target, params,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// 将数据保存到数据库
							parse.getClassCourseList(tabIndex,target,dbHelper);
							paraseClassDetaiJson(target);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							paraseClassDetaiJson(target);
						}
					});
		} else {
			paraseClassDetaiJson(target);
		}
	}
	
	/**
	 * Same file and status checks as paraseJson, but the matching courses are shown as one flat
	 * list without completion grouping.
	 */
	void paraseClassDetaiJson(String target) {
		dismissDialog();
		
		String result = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(result)) {
			Gson gson = new Gson();
			CourseTBean<CourseJsonBean> temp = gson.fromJson(result,
					new TypeToken<CourseTBean<CourseJsonBean>>() {
					}.getType());
			// 根据status的值判断状态，获取user_course中的数据
			if (temp.status == 1) {
				final List<CourseJsonBean> list_aux = temp.user_course;
				// courseList is captured by the adapter and the click listener below, so list
				// positions index straight into it.
				final List<CourseJsonBean> courseList = new ArrayList<CourseJsonBean>();
				for (CourseJsonBean course : list_aux) {
					if (course.getCourse_type() == currentIndex) {
						courseList.add(course);
					}
				}
				
				list_content_detail.setAdapter(new BaseAdapter() {
					@Override
					public View getView(int position, View convertView, android.view.ViewGroup parent) {
						// Rows reuse ClassStudyDetailAdapter's course view with its bottom area
						// hidden; getItem and getItemId carry no data because clicks read
						// courseList directly.
						View view = classStudyDetailAdapter.createCourseView(parent.getContext(),
								courseList.get(position), convertView, position);
						ViewHolder holder =  (ViewHolder) view.getTag();
						holder.ll_bottom.setVisibility(View.GONE);
						return view;
					};
					@Override
					public long getItemId(int position) {
						return 0;
					}
					@Override
					public Object getItem(int position) {
						return null;
					}
					@Override
					public int getCount() {
						return courseList.size();
					}
				});
				
				list_content_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CourseJsonBean course=courseList.get(position);
						Intent intent=new Intent(ctx, CourseDetailOneActivity.class);
						intent.putExtra("course_id", course.course_id);
						startActivity(intent);
					}
				});
				
				list_content_detail.setVisibility(View.VISIBLE);
			} else {
				ToastUtils.show(this, "获取数据失败！");
			}
		} else {
			ToastUtils.show(this, "获取数据失败！");
		}
	}
	
	
	/**
	 * Same cache-file pattern as downloadStudyJson, but the progress response is only parsed and
	 * never passed to parse.getClassCourseList.
	 */
	void downloadStudyProgress() {
		showDialog();
		final String target = MyApplication.getUserJsonDir() + "/"
				+ bean.id + "_class_study_progress.json";
		if (netWorkUtil.isNetworkAvailable()) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("class_id", bean.id);
			HttpUtils http = netWorkUtil.getHttp();
			String url = "http://classroom.example/tm/device/clazz!detail.do";
			http.download(HttpRequest.HttpMethod.POST, url, target, params,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							paraseClassStudyProgressJson(target);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							paraseClassStudyProgressJson(target);
						}
					});
		} else {
			paraseClassStudyProgressJson(target);
		}
	}
	
	/**
	 * Unlike the list parsers, a bad file or a status other than 1 shows no toast; the progress
	 * panel just stays hidden.
	 */
	void paraseClassStudyProgressJson(String target) {
		dismissDialog();
		
		String result = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(result)) {
			Gson gson = new Gson();
			ClassStudyProgressBean temp = gson.fromJson(result,ClassStudyProgressBean.class);
			if (temp!=null&&temp.status == 1) {
				// A ProgressBar max of 0 is replaced by 1. When both the completed and
				// should-complete counts are 0, progress is also 1, so 0 of 0 is drawn as a full 1
				// of 1, while 2 of 5 stays 2 of 5.
				progress_bixiu.setMax(temp.requiredShouldCompletedNum==0?1:temp.requiredShouldCompletedNum);
				progress_xuanxiu.setMax(temp.electiveShouldCompletedNum==0?1:temp.electiveShouldCompletedNum);
				progress_bixiu.setProgress((temp.requiredCompletedNum==0&&temp.requiredShouldCompletedNum==0)?1:temp.requiredCompletedNum);
				progress_xuanxiu.setProgress((temp.electiveCompletedNum==0&&temp.electiveShouldCompletedNum==0)?1:temp.electiveCompletedNum);
				
				tv_fenshu.setText(temp.user_score+"");
				tv_study_bixiu.setText(String.format(getString(R.string.study_bixiu), temp.requiredNum,temp.requiredShouldCompletedNum));
				tv_study_xuanxiu.setText(String.format(getString(R.string.study_xuanxiu), temp.electiveNum,temp.electiveShouldCompletedNum));
				tv_study_bixiu_comp.setText(String.format(getString(R.string.study_bixiu_comp), temp.requiredCompletedNum));
				tv_study_xuanxiu_comp.setText(String.format(getString(R.string.study_xuanxiu_comp), temp.electiveCompletedNum));

				// A user_score of -1 hides rl_kaoshi; any other score shows it and, if the class
				// has an exam, relabels the exam text for a retake.
				if(temp.user_score==-1)
					rl_kaoshi.setVisibility(View.GONE);
				else{
					rl_kaoshi.setVisibility(View.VISIBLE);
					if(bean.class_exam!=0){
						tv_kaoshi.setText("重新考试");
					}
				}
				
				include_class_progress.setVisibility(View.VISIBLE);
			} 
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped and the static reference cleared, so this destroyed
		// activity no longer receives message 301.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler=null;
		}
	}

}
