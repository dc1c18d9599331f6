/*
 * Lets the user find courses either by typing a keyword or through a drop-down navigation popup.
 * The popup offers required and elective courses, the six most recent years, and two channel
 * lists. Every choice goes through downLoadCourseData. Its key ("1" type, "2" year, "3" channel,
 * "4" keyword) picks the endpoint and the body parameter. It downloads into one shared cache file,
 * parses it, and fills the course list. Tapping the navigation label calls downLoadData, which
 * fetches the channel list of type 1 and then, once that succeeds, type 2. The navigation label is
 * gray while the popup is open and white once it closes.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_zwy.adapter.PopupWindowAdapter;
import com.callerix.cloudclassroom_zwy.bean.Channel1;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;
import com.callerix.cloudclassroom_zwy.bean.DownCourseBean;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is the click listener for the cancel button, the navigation label and every item
 * inside the popup, and onClick tells them apart by view id.
 */
public class SerachActivity extends BaseActivity  implements View.OnClickListener{
	private int year;
	private View title;
	boolean flag = true;
	private MyListView jobList;
	private String courseJson;
	private String channelJson;
	private View view;
	private TextView year01;
	private TextView year02;
	private TextView year03;
	private TextView year04;
	private TextView year05;
	private TextView year06;
	private LinearLayout layout;
	private MyListView subjectList;
	private TextView requiredCourse;
	private TextView electiveCourse;
	private TextView tv_cancel;
	/**
	 * Built in findPopView. onClick and the item listeners use it without a null check, so
	 * findPopView must run first.
	 */
	PopupWindow popupwindow = null;
	private TextView tv_coursenavigation;
	private SimpleDateFormat sdf;
	private SearchView searchView;
	private String url;
	private ListView listView;
	private String date01;
	private InputMethodManager imm;
	private ArrayList<Channel1> channelList;
	private PopupWindowAdapter adapter;
	private PopupWindowAdapter adapter2;
	/**
	 * Holds the latest parsed course list and is assigned only by a successful course response.
	 */
	private List<DownCourse> courseList;
	private CourseListAdapter courseListAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach);
		// Keeps the soft keyboard hidden when the screen opens, even though the search view starts
		// expanded.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// findView must run before findPopView, because findPopView attaches the click listener to
		// tv_coursenavigation, which findView looks up.
		findView();  
		findPopView();  
		// The current year comes from formatting today's date as "yyyy". The six labels then count
		// back from that year, so year06 shows the year five before year01.
		sdf = new SimpleDateFormat("yyyy");
		date01 = sdf.format(new Date());
		year = Integer.parseInt(date01); 
		year01.setText(year+"");
		year02.setText((year-1)+"");
		year03.setText((year-2)+"");
		year04.setText((year-3)+"");
		year05.setText((year-4)+"");
		year06.setText((year-5)+"");
		// Two separate adapters: adapter feeds subjectList with channels of type 1, and adapter2
		// feeds jobList with channels of type 2.
		adapter = new PopupWindowAdapter(this);
		adapter2 = new PopupWindowAdapter(this);
		subjectList.setAdapter(adapter);
		courseListAdapter = new CourseListAdapter(context,courseList,10);
		listView.setAdapter(courseListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DownCourse item = (DownCourse) courseListAdapter.getItem(arg2);
				Intent intent = new Intent(ctx,CourseDetailOneActivity.class);
				intent.putExtra("course_id", item.getId());
				ctx.startActivity(intent);
			}
		});
		subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Channel1 item = (Channel1) adapter.getItem(arg2);
				// Choosing a channel requests its courses with key "3" and the channel id as the
				// value, then closes the popup.
				downLoadCourseData(user_id,"3",item.getId()+"");
				tv_coursenavigation.setTextColor(Color.WHITE);
				popupwindow.dismiss();
			}
		});
		jobList.setAdapter(adapter2);
		jobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Channel1 item = (Channel1) adapter2.getItem(arg2);
				downLoadCourseData(user_id,"3",item.getId()+"");
				tv_coursenavigation.setTextColor(Color.WHITE);
				popupwindow.dismiss();
			}
		});
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() { 
			
			@Override
			public boolean onQueryTextSubmit(String arg0) {
				// An empty submit only clears the text filter and sends no request. A keyword
				// search is sent only when the network is available; otherwise the current list
				// stays as it is.
				if(TextUtils.isEmpty(arg0)){
					listView.clearTextFilter();
				}else{
					if(netWorkUtil.isNetworkAvailable()){
						downLoadCourseData(user_id,"4",arg0);
					}
				}
				// After a submit, the list scrolls to the top, the keyboard is hidden, and the
				// query box is cleared. Passing false to setQuery stops the clearing itself from
				// counting as a new submit.
				listView.setSelection(0);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				imm.hideSoftInputFromWindow(tv_coursenavigation.getWindowToken(), 0); 
				searchView.setQuery("", false);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String arg0) {
				// Returning false leaves text changes to the SearchView's default handling, so
				// there is no search while the user types.
				return false;
			}
		});
	}
	/**
	 * 初始化
	 */
	public void findView(){
		title = findViewById(R.id.title);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_coursenavigation = (TextView) findViewById(R.id.tv_coursenavigation);
		tv_coursenavigation.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView2);
		searchView = (SearchView) findViewById(R.id.search);
		tv_cancel.setOnClickListener(this);
	}

	public void findPopView(){
		view = LayoutInflater.from(this).inflate(R.layout.activity_popup_window, null); 
		year01 = (TextView) view.findViewById(R.id.year01);
		year02 = (TextView) view.findViewById(R.id.year02);  
		year03 = (TextView) view.findViewById(R.id.year03);
		year04 = (TextView) view.findViewById(R.id.year04);
		year05 = (TextView) view.findViewById(R.id.year05);
		year06 = (TextView) view.findViewById(R.id.year06);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		requiredCourse = (TextView) view.findViewById(R.id.requiredCourse);
		electiveCourse = (TextView) view.findViewById(R.id.electiveCourse);
		subjectList = (MyListView) view.findViewById(R.id.subjectlist);
		jobList = (MyListView) view.findViewById(R.id.joblist);
		year01.setOnClickListener(this);
		year02.setOnClickListener(this);
		year03.setOnClickListener(this);
		year04.setOnClickListener(this);
		year05.setOnClickListener(this);
		year06.setOnClickListener(this);  
		requiredCourse.setOnClickListener(this);
		electiveCourse.setOnClickListener(this);
		tv_coursenavigation.setOnClickListener(this);
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		layout.requestFocus();
		// The popup covers the whole screen below the title bar when shown. Focus is enabled on
		// the next line so it can receive key events.
		popupwindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT ,false);
		popupwindow.setFocusable(true);
		// A background drawable is set because PopupWindow needs one on older Android versions to
		// dismiss on outside touches and the Back key.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// A touch that reaches the popup's root view dismisses it and resets the label color.
		// Returning false leaves the event unconsumed.
		popupwindow.getContentView().setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.setFocusable(false);    
				popupwindow.dismiss();
				tv_coursenavigation.setTextColor(Color.WHITE);
				return false;
			}
		});
		// Resets the label color however the popup closes, including through Back, so the gray
		// state never outlives the popup.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tv_coursenavigation.setTextColor(Color.WHITE);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.serach, menu);
		return true;     
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Cancel closes the popup first if it is open. Only when the popup is closed does it
			// hide the keyboard and finish the screen.
			if (popupwindow.isShowing()) {
				tv_coursenavigation.setTextColor(Color.WHITE);
				popupwindow.dismiss();
			}else {
				searchView.setFocusable(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				finish();
			}
			break;
		case R.id.tv_coursenavigation:
			// Every tap on the navigation label reloads both channel lists, even when the tap is
			// closing the popup.
			downLoadData("1");
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			popupwindow.setAnimationStyle(R.style.AnimationFade);  
			if (popupwindow != null && popupwindow.isShowing()) {
				popupwindow.dismiss();
				// Gray is the marker for "popup open", so the label turns white again only if it
				// was in that state.
				if(tv_coursenavigation.getCurrentTextColor() == Color.GRAY){
					tv_coursenavigation.setTextColor(Color.WHITE);  
				}
			}else {
				popupwindow.setFocusable(true);
				popupwindow.showAsDropDown(title);
				tv_coursenavigation.setTextColor(Color.GRAY);
			}
			break;
		case R.id.requiredCourse:
			// Key "1" with value "0" requests required courses. The elective case sends "1" as the
			// value.
			downLoadCourseData(user_id,"1","0");
			tv_coursenavigation.setTextColor(Color.WHITE);
			requiredCourse.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;
		case R.id.electiveCourse:
			downLoadCourseData(user_id,"1","1"); 
			tv_coursenavigation.setTextColor(Color.WHITE);
			electiveCourse.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;
		case R.id.year01:  
			// The year label's text is sent as the year parameter under key "2".
			downLoadCourseData(user_id,"2",year01.getText()+"");
			tv_coursenavigation.setTextColor(Color.WHITE);
			year01.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;  
		case R.id.year02:  
			downLoadCourseData(user_id,"2",year02.getText()+"");
			tv_coursenavigation.setTextColor(Color.WHITE);
			year02.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;
		case R.id.year03:  
			downLoadCourseData(user_id,"2",year03.getText()+"");
			tv_coursenavigation.setTextColor(Color.WHITE);
			year03.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;
		case R.id.year04:  
			downLoadCourseData(user_id,"2",year04.getText()+"");
			tv_coursenavigation.setTextColor(Color.WHITE);
			year04.setInputType(InputType.TYPE_NULL);
			popupwindow.dismiss();
			break;
		case R.id.year05:  
			downLoadCourseData(user_id,"2",year05.getText()+"");
			tv_coursenavigation.setTextColor(Color.WHITE);
			year05.setInputType(InputType.TYPE_NULL); 
			popupwindow.dismiss();
			break;
		case R.id.year06:  
			downLoadCourseData(user_id,"2",year06.getText()+"");
			year06.setInputType(InputType.TYPE_NULL);
			tv_coursenavigation.setTextColor(Color.WHITE);   
			popupwindow.dismiss();
			break;
		default:
			break;
		}
		// Runs after every case, so any click also clears whatever the user typed into the search
		// view.
		searchView.setQuery("", false);
	}

	public void downLoadCourseData(String user_id,String key,String value){
		// Empties the visible list at once so results from the last query are not shown while the
		// new one loads. If the request fails or returns a status other than 1, the list stays
		// empty.
		courseListAdapter.setList(new ArrayList<DownCourse>());
		// All four kinds of query write to this one file, so each download overwrites the previous
		// results.
		courseJson = MyApplication.getUserJsonDir()+"/"+"reuire_mcourse.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// The key decides both the body parameter name and the endpoint. For example, key "2" with
		// value from year03 sends "year" to the year endpoint.
		if(key.equals("1")){
			params.addBodyParameter("type", value);
			url="http://training.example/tm/device/course!type.do";
		}else if(key.equals("2")){
			params.addBodyParameter("year",value);
			url="http://training.example/tm/device/course!year.do";
		}else if(key.equals("3")){
			params.addBodyParameter("channel_id",value);
			url="http://training.example/tm/device/channel!course.do";
		}else if(key.equals("4")){
			params.addBodyParameter("keyword",value);
			url="http://training.example/tm/device/search.do";
		}
		showDialog(); 
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,url, courseJson, params,true,true , new RequestCallBack<File>() {
			@Override   
			public void onSuccess(ResponseInfo<File> arg0) {
				dismissDialog();
				String json = FileUtil.ReadTxtFile(courseJson);
				if(FileUtil.isJson(json)){
					Gson gson=new Gson();
					DownCourseBean fromJson = gson.fromJson(json, DownCourseBean.class);
					if(fromJson.getStatus() == 1){
						courseList=fromJson.getCourse(); 
						for (int i = 0; i < courseList.size(); i++) {
							// Entries with courseware_type 6 are changed to 3 in place before the
							// list reaches the adapter, so the adapter handles them as type 3.
							if (courseList.get(i).getCourseware_type()==6) {
								courseList.get(i).setCourseware_type(3);
							}
						}
						courseListAdapter.setList(courseList);
					}
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissDialog();
			}
		});
	}

	/**
	 * Channel type "1" is cached in 1_channel.json. Any other value is cached in 2_channel.json.
	 */
	public void downLoadData(final String channel_type){
		RequestParams params = new RequestParams();
		params.addBodyParameter("channel_type", channel_type);
		if(channel_type.equals("1")){
			channelJson = MyApplication.getUserJsonDir()+"/"+"1_channel.json";
		}else {
			channelJson = MyApplication.getUserJsonDir()+"/"+"2_channel.json";
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,"http://training.example/tm/device/channel.do", channelJson, params,true , true ,new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				channelList = parse.getChannelList(channelJson);
				if(channel_type.equals("1")){
					adapter.setList(SerachActivity.this,channelList);
					// The second list is requested only after the first one succeeds. If type 1
					// fails, adapter2 keeps its previous contents.
					downLoadData("2");
				}else {
					adapter2.setList(SerachActivity.this,channelList);
				}
			}

			@Override   
			public void onFailure(HttpException arg0, String arg1) {  
			}
		});
	}
	@Override
	public void onBackPressed() {
		searchView.setFocusable(false);
		searchView.setIconified(true);
		finish();
	}
}
