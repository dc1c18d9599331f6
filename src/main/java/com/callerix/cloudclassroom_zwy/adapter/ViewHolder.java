/*
 * Holds the four views of one item_class_course row. ViewUtils.inject fills the fields from the
 * @ViewInject ids, and the holder is stored as the row's tag for reuse.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 班级课程行（ClassStudyDetailAdapter.createCourseView）的控件
 */
public class ViewHolder {
	@ViewInject(R.id.tv_course_name)
	public TextView tv_course_name;
	@ViewInject(R.id.tv_course_progress)
	public TextView tv_course_progress;
	@ViewInject(R.id.tv_course_status)
	public TextView tv_course_status;
	/** 学习进度一栏，班级详情列表中隐藏 */
	@ViewInject(R.id.ll_bottom)
	public View ll_bottom;
}
