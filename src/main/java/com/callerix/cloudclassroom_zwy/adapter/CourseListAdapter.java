/*
 * Lists DownCourse entries with name, creation time and, depending on mode, a course-type label
 * taken from a string array. setList replaces the data and redraws. A null list, whether passed to
 * the constructor or to setList, becomes an empty list, so getCount never works on null.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表：mode 1 必修、2 选修、3 已完成、8 专题课程、10 搜索、11 名师课程
 */
public class CourseListAdapter extends BaseAdapter {

	private Context context;
	private List<DownCourse> list;
	private int mode;

	public CourseListAdapter(Context context, List<DownCourse> list, int mode) {
		this.context = context;
		this.list = list == null ? new ArrayList<DownCourse>() : list;
		this.mode = mode;
	}

	public void setList(List<DownCourse> list) {
		this.list = list == null ? new ArrayList<DownCourse>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DownCourse getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_course_list, null);
		}
		DownCourse course = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.getName());
		((TextView) convertView.findViewById(R.id.tv_course_time)).setText(course.getCreate_time());
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_course_type);
		// 必修、选修列表的课程类型都相同，不再标出
		if (mode == 1 || mode == 2) {
			// Visibility is set in both branches because a recycled row may come from either case.
			tv_type.setVisibility(View.GONE);
		} else {
			tv_type.setVisibility(View.VISIBLE);
			// course_type is used directly as an index into course_type_names, so a type of 2
			// shows the third entry. It must lie within the array's bounds.
			tv_type.setText(context.getResources().getStringArray(R.array.course_type_names)[course.getCourse_type()]);
		}
		return convertView;
	}
}
