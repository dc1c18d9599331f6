/*
 * Shows the teachers grouped under four category tabs in a grid, using a JSON list that is
 * downloaded to a per-user file and read back from that file. onCreate picks the starting
 * category, builds the tabs and then either downloads or, when offline, reads the file already on
 * disk. getFileJson groups the teachers by teacher_type into dataMap and then posts a tab event
 * for the current category. Each tab listens for that event on Evs.bus, highlights itself only if
 * the name matches, and in that case sets teacherType and refills the grid through refreshAdapter.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.RecommendTeacherAdapter;
import com.callerix.cloudclassroom_zwy.bean.Teacher;
import com.callerix.cloudclassroom_zwy.bean.TeacherMore;
import com.callerix.cloudclassroom_zwy.tools.Evs;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 讲师列表 
 * */
public class TeacherMoreActivity extends BaseActivity  implements View.OnClickListener {
	private GridView gridView;
	private RecommendTeacherAdapter adapter;
	private ImageView iv_back;
	//讲师分类下载文件地址
	private String jsonPath;
	/**
	 * Tab labels, built from resources in onCreate; they must equal the teacher_type strings in
	 * the JSON for refreshAdapter to find any teachers.
	 */
	private String [] strArrs;
	/**
	 * Current category. If the intent extra matches no label, no tab highlights itself and the
	 * grid stays empty.
	 */
	private String teacherType;
	//分类数据
	private Map<String,List<Teacher>> dataMap = new HashMap<String, List<Teacher>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_more);
		// Success and failure of download both read this same path, so the last good download
		// serves as an offline cache.
		jsonPath = MyApplication.getUserJsonDir()+"/teacher_more.json";
		//分类text
		strArrs = new String[]{
				getResources().getString(R.string.teacher_01),
				getResources().getString(R.string.teacher_02),
				getResources().getString(R.string.teacher_03),
				getResources().getString(R.string.teacher_04),
		};
		teacherType=strArrs[0];
		String t =getIntent().getStringExtra("teacherType");
		if(!TextUtils.isEmpty(t))
			teacherType=t;
		//加载view
		initView();
		// Starts with an empty list so the grid exists before any data arrives; refreshAdapter
		// swaps the list in later.
		adapter = new RecommendTeacherAdapter(ctx,new ArrayList<Teacher>(),2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Teacher teacher = (Teacher) adapter.getItem(position);
				Intent intent = new Intent(ctx, CourseListActivity.class);
				intent.putExtra("type", 11);
				intent.putExtra("teacher_id", teacher.getId());
				intent.putExtra("teacher_name", teacher.getTeacher_name());
			    intent.putExtra("name", "课程列表");
			    startActivity(intent);
			}
		});
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			download();
		}else {
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
		
	}
	public void initView(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		gridView = (GridView) findViewById(R.id.gview);
		iv_back.setOnClickListener(this);
		final ViewGroup vgp = (ViewGroup) findViewById(R.id.linearLayout);
		// Needs the tab row's parent to be a HorizontalScrollView, or this cast throws.
		final HorizontalScrollView hs = (HorizontalScrollView ) vgp.getParent();
		for(final String fname : strArrs){
			final View inflate = LayoutInflater.from(this).inflate(R.layout.teacher_tab, vgp,false);
			final View vLine = inflate.findViewById(R.id.line01);
			final TextView tvName = (TextView)inflate.findViewById(R.id.tv_abroad);
			tvName.setText(fname);
			vLine.setVisibility(View.INVISIBLE);
			inflate.setOnClickListener(new View.OnClickListener() {
				{
					// Instance initializer: each tab listener registers itself on the bus as soon
					// as it is created, so every tab gets every EvsTeacherClick.
					Evs.reg(this);
				}
				public void onClick(View v) {
					// A click does not change state directly; all tabs receive the event and each
					// one decides on its own whether it is selected.
					Evs.bus.post(new EvsTeacherClick(fname));
				}
				
				@Subscribe
				public void onEvsClick(EvsTeacherClick v){
					boolean bl = fname.equals(v.name);
					vLine.setVisibility(bl?View.VISIBLE:View.INVISIBLE);
					tvName.setTextAppearance(ctx,bl?R.style.VariableCheck_date:R.style.Variable_date_black);
					if(bl){
						// Scrolls the row so the selected tab starts about 100 pixels from the
						// left edge.
						hs.smoothScrollTo(inflate.getLeft()-100, 0);
						// teacherType has to be set before refreshAdapter, which reads it to
						// choose the list.
						teacherType = fname;
						refreshAdapter();
					}
				}
			});
			vgp.addView(inflate);
		}

	}
	
	
	/** 讲师信息数据下载 **/
	public void download(){
		String URL = "http://elearning.example/tm/device/teacher.do?version=1"; 
		// On either result, the dialog is dismissed and the file is parsed.
		netWorkUtil.getHttp().download(URL, jsonPath, new RequestCallBack<File>() {
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dismissDialog();
						getFileJson();
					}
					public void onFailure(HttpException error,String msg) {
						dismissDialog();
						getFileJson();
					}
				});
	}
	
	/*** 获取下载的json文件内容 **/
	public void getFileJson() {
		// Cleared first so that a second load doesn't append duplicates. Example: teachers of
		// types A, B, A give {A:[t1,t3], B:[t2]}.
		dataMap.clear();
		String readTxtFile = parse.ReadTxtFile(jsonPath);
		Gson gson = new Gson();
		// Text that isn't JSON, or a status other than 1, gives an error toast and an empty map.
		TeacherMore resMore = FileUtil.isJson(readTxtFile) ? gson.fromJson(readTxtFile, TeacherMore.class) : null;
		if (resMore != null  && resMore.getStatus()==1 && resMore.getTeacher() != null) {
			List<Teacher> teachers = resMore.getTeacher();
			for(int i=0;i < teachers.size();i++){
				String teacher_type = teachers.get(i).getTeacher_type();
				Teacher tea=teachers.get(i);
				
				List<Teacher> teacherS = dataMap.get(teacher_type);
				if(teacherS == null){
					teacherS=new ArrayList<Teacher>();
					dataMap.put(teacher_type, teacherS);
				}
				teacherS.add(tea);
			}
		}else{
			UIs.showToast(ctx, R.string.getdata_err,Toast.LENGTH_SHORT);
		}
		// Posted even after an error, so the selected tab is highlighted and the grid is
		// refreshed, possibly with an empty list.
		Evs.bus.post(new EvsTeacherClick(teacherType));
	}
	@Override
	protected void onDestroy() {
		// Hands Evs the View.OnClickListener type, which is the interface the tab listeners from
		// initView implement.
		Evs.unAllClassEvent(View.OnClickListener.class);
		super.onDestroy();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.gview:
			break;
		}
	}
	void refreshAdapter(){
		List<Teacher> list = dataMap.get(teacherType);
		// A category that has no teachers gets an empty list, so the grid is cleared and not left
		// showing the previous tab.
		if(list == null){
			list = new ArrayList<Teacher>();
		}
		adapter.setList(list);
	}
	
	
	/**
	 * Event payload; the only thing a tab compares against its own label is name.
	 */
	class EvsTeacherClick{
		String name;
		public EvsTeacherClick(String name) {
			super();
			this.name = name;
		}
	}
}
