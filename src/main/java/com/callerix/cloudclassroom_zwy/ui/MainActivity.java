/*
 * Main screen with four fragment tabs (category, learning centre, my classes, browse) and four
 * shortcut views. The shortcuts open the scanner, the group list, TeacherMoreActivity and the
 * settings screen. The tab host is also published through MyApplication.onlyTabHost, so code
 * outside this activity can reach it.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ui.fragment.CategoryFragment;
import com.callerix.cloudclassroom_zwy.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_zwy.ui.fragment.MyClassFragment;
import com.callerix.cloudclassroom_zwy.ui.fragment.RecommendFragment;

/**
 * 主界面：课程分类、学习中心、我的班级、浏览四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 切换标签的粘性事件：type 1 我的班级(obj 为班级标签 0..2)，type 2 课程分类的第三组
	 */
	public static class EventMainActivity {
		public int type;
		/**
		 * Untyped, so a receiver must cast it according to type.
		 */
		public Object obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab. It ties the host to the fragment manager and to
		// realtabcontent, the container where the selected fragment is placed.
		tabHost.setup(this, mFragmentManager, R.id.realtabcontent);
		// Tabs are indexed in the order they are added, from 0 for category to 3 for browse; the
		// first one is shown on start.
		tabHost.addTab(tabHost.newTabSpec("category").setIndicator(getString(R.string.tab_category)),
				CategoryFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("learn").setIndicator(getString(R.string.tab_learn)),
				LearnCenterFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("class").setIndicator(getString(R.string.fm_class)),
				MyClassFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("recommend").setIndicator(getString(R.string.tab_recommend)),
				RecommendFragment.class, null);
		// The static field holds this activity's tab host and is overwritten each time onCreate
		// runs.
		MyApplication.onlyTabHost = tabHost;
		findViewById(R.id.tv_scan).setOnClickListener(this);
		findViewById(R.id.tv_group).setOnClickListener(this);
		findViewById(R.id.tv_teacher).setOnClickListener(this);
		findViewById(R.id.tv_set).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_scan:
			// The scanner receives its title through the name extra.
			startActivity(new Intent(this, CaptureActivity.class).putExtra("name", getString(R.string.main_scan)));
			break;
		case R.id.tv_group:
			startActivity(new Intent(this, GroupActivity.class));
			break;
		case R.id.tv_teacher:
			startActivity(new Intent(this, TeacherMoreActivity.class));
			break;
		case R.id.tv_set:
			startActivity(new Intent(this, SetActivity.class));
			break;
		}
	}
}
