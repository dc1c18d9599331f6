/*
 * Backs a list or grid of Category names in which at most one cell is highlighted. refreshList
 * swaps the data and refresh moves the highlight. Both call notifyDataSetChanged, so getView
 * repaints every visible cell with either the checked style or the normal one.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Category;

import java.util.List;

/**
 * 类目表格，选中的一格高亮
 */
public class CategoryAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Category> list;
	/**
	 * -1 matches no position, so nothing is highlighted until refresh is called. Replacing the
	 * list keeps this index, so it then points at whichever item now sits there.
	 */
	private int checkPosition = -1;

	public CategoryAdapter(Activity ctx, List<Category> categorys) {
		this.ctx = ctx;
		list = categorys;
	}

	public void refreshList(List<Category> categorys) {
		list = categorys;
		notifyDataSetChanged();
	}

	public void refresh(int position) {
		checkPosition = position;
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
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_category, null);
		}
		tv.setText(list.get(position).getName());
		// Style and background are set on every call because a recycled cell keeps the look of the
		// position it last showed.
		tv.setTextAppearance(ctx, position == checkPosition ? R.style.VariableCheck_date : R.style.Variable_date);
		tv.setBackgroundResource(position == checkPosition ? R.color.light_blue : R.color.white);
		return tv;
	}
}
