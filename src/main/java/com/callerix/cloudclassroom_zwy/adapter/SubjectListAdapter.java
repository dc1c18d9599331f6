/*
 * Lists Subject entries with name, creation date and a marker shown only for type 2. The inflater
 * is taken once from the Activity. refresh replaces the data, treating null as an empty list. Each
 * row keeps a SubjectHolder in its tag after xUtils injection.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Subject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class SubjectListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Subject> list;

	public SubjectListAdapter(Activity ctx, List<Subject> subjects) {
		mInflater = LayoutInflater.from(ctx);
		list = subjects != null ? subjects : new ArrayList<Subject>();
	}

	public void refresh(List<Subject> subjects) {
		list = subjects != null ? subjects : new ArrayList<Subject>();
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
		SubjectHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_subject_list, null);
			holder = new SubjectHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (SubjectHolder) convertView.getTag();
		}
		Subject subject = list.get(position);
		holder.tv_name.setText(subject.getName());
		// Visibility is set both ways because a recycled row may carry the previous subject's
		// setting.
		holder.tv_type.setVisibility(subject.getType() == 2 ? View.VISIBLE : View.GONE);
		String time = subject.getCreate_time();
		// Keeps the first 10 characters, so a value shaped like yyyy-MM-dd HH:mm:ss becomes
		// yyyy-MM-dd. Null and strings of 10 characters or fewer pass through unchanged.
		holder.tv_time.setText(time != null && time.length() > 10 ? time.substring(0, 10) : time);
		return convertView;
	}

	private class SubjectHolder {
		@ViewInject(R.id.tv_subject_name)
		TextView tv_name;
		@ViewInject(R.id.tv_subject_type)
		TextView tv_type;
		@ViewInject(R.id.tv_subject_time)
		TextView tv_time;
	}
}
