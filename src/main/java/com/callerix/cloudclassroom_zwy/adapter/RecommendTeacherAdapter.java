/*
 * Renders Teacher entries as grid cells showing avatar, name and short duty title. Each cell keeps
 * a TeacherHolder in its tag, filled once by xUtils annotation injection. Avatars load through
 * Picasso straight into the holder's ImageView.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Teacher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 讲师网格：头像、姓名、职称
 */
public class RecommendTeacherAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Teacher> list;

	public RecommendTeacherAdapter(Activity ctx, List<Teacher> list, int mode) {
		this.ctx = ctx;
		this.list = list;
	}

	/**
	 * The list must not be null, because getCount calls size() on it directly.
	 */
	public void setList(List<Teacher> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherHolder holder;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_recommend_teacher, null);
			holder = new TeacherHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (TeacherHolder) convertView.getTag();
		}
		Teacher teacher = list.get(position);
		holder.tv_name.setText(teacher.getTeacher_name());
		holder.tv_duty.setText(teacher.getDuty_title_short());
		// Picasso shows class_default while loading and again if the load fails. Loading into a
		// recycled ImageView replaces the earlier request for that view, so a scrolled cell ends
		// up with this teacher's photo.
		Picasso.with(ctx).load(teacher.getAvatar()).placeholder(R.drawable.class_default)
				.error(R.drawable.class_default).into(holder.iv_avatar);
		return convertView;
	}

	private class TeacherHolder {
		@ViewInject(R.id.iv_avatar)
		ImageView iv_avatar;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_duty)
		TextView tv_duty;
	}
}
