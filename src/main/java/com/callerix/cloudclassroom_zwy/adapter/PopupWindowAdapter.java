/*
 * Shows the names of Channel1 entries as plain TextViews in the search popup. setList swaps both
 * the inflating context and the channel list, treats null as empty, and redraws.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Channel1;

import java.util.ArrayList;

/**
 * 搜索弹窗中的频道列表
 */
public class PopupWindowAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * Starts empty so the adapter can be attached before any channel data arrives.
	 */
	private ArrayList<Channel1> list = new ArrayList<Channel1>();

	public PopupWindowAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setList(Context ctx, ArrayList<Channel1> channels) {
		this.ctx = ctx;
		list = channels != null ? channels : new ArrayList<Channel1>();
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
			tv = (TextView) LayoutInflater.from(ctx).inflate(R.layout.item_popup_window, null);
		}
		// The recycled TextView only needs new text, since nothing else about the row changes.
		tv.setText(list.get(position).getName());
		return tv;
	}
}
