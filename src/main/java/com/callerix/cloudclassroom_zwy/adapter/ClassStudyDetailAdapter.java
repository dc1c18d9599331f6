/*
 * Shows course groups in an ExpandableListView whose groups are forced open. Each group is a
 * ListBean with a title and a list of CourseJsonBean. refreshData swaps the whole list and then
 * expands every group, so no section appears collapsed. Child rows come from createCourseView,
 * which reuses rows through a ViewHolder kept as the view's tag.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.CourseJsonBean;
import com.callerix.cloudclassroom_zwy.bean.ListBean;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级课程：分组（未完成/已完成）列出课程，分组始终展开
 */
public class ClassStudyDetailAdapter extends BaseExpandableListAdapter {
	private ExpandableListView listView;
	/**
	 * Starts empty rather than null, so the counts return 0 before the first refreshData.
	 */
	private List<ListBean<CourseJsonBean>> data = new ArrayList<ListBean<CourseJsonBean>>();

	public ClassStudyDetailAdapter(ExpandableListView listView) {
		this.listView = listView;
	}

	public void refreshData(List<ListBean<CourseJsonBean>> data) {
		this.data = data;
		notifyDataSetChanged();
		// Expansion runs after notifyDataSetChanged so that expanding by index works against the
		// new group count.
		for (int i = 0; i < data.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_class_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group_title)).setText(data.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return createCourseView(parent.getContext(), (CourseJsonBean) getChild(groupPosition, childPosition),
				convertView, childPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 一门课程的行，tag 为 ViewHolder */
	public View createCourseView(Context context, CourseJsonBean course, View convertView, int position) {
		ViewHolder holder;
		// A new row gets its fields bound by ViewUtils.inject from the ViewHolder annotations. A
		// recycled row reuses the holder from its tag, so convertView must always come from this
		// same layout.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_class_course, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_course_name.setText(course.getName());
		// The cast truncates rather than rounds, so a progress of 87.9 shows as 学习进度：87%.
		holder.tv_course_progress.setText("学习进度：" + (int) course.progress + "%");
		// Only status 1 reads as completed; any other value, including 0, shows as not completed.
		holder.tv_course_status.setText(course.status == 1 ? "已完成" : "未完成");
		// Set back to visible on every call, so a recycled row always shows its progress area.
		holder.ll_bottom.setVisibility(View.VISIBLE);
		return convertView;
	}
}
