/*
 * Presents a two-level micro-reading table of contents. Each Directory supplies one MiniRead as
 * the group header and a list of MiniRead children. Both levels share one TextView layout built by
 * getTextView and differ only in left padding (16 dp or 36 dp) and weight (bold or normal).
 * Because every row uses that same layout, a recycled view from either level can serve the other.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Directory;
import com.callerix.cloudclassroom_zwy.bean.MiniRead;

import java.util.List;

/**
 * 微阅读目录：一级条目为组，子条目为组的子项
 */
public class ELVMiniReaderAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	private List<Directory> list;

	public ELVMiniReaderAdapter(Activity activity, List<Directory> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty child list yields a header that expands to nothing.
		return list.get(groupPosition).getmMiniReads().size();
	}

	@Override
	public MiniRead getGroup(int groupPosition) {
		return list.get(groupPosition).getmMiniRead();
	}

	@Override
	public MiniRead getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getmMiniReads().get(childPosition);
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
		TextView tv = getTextView(convertView, 16);
		// Typeface is set on every call because a recycled view may come from the other level and
		// carry the other weight.
		tv.setTypeface(null, Typeface.BOLD);
		tv.setText(getGroup(groupPosition).getSco_name());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = getTextView(convertView, 36);
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setText(getChild(groupPosition, childPosition).getSco_name());
		return tv;
	}

	private TextView getTextView(View convertView, int paddingLeftDp) {
		TextView tv = convertView == null ? (TextView) View.inflate(activity, R.layout.item_miniread, null)
				: (TextView) convertView;
		// Converts dp to pixels, and the cast drops any fraction: 36 dp at density 2.0 gives 72
		// px, and at a density of about 1.33 it gives 47 px.
		int left = (int) (paddingLeftDp * activity.getResources().getDisplayMetrics().density);
		// Only the left padding changes; top, right and bottom keep the layout's values.
		tv.setPadding(left, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
