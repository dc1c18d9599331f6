/*
 * Grid that measures itself tall enough for all of its cells, so it shows everything without
 * scrolling inside a scrolling parent.
 */
package com.callerix.cloudclassroom_zwy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的表格，按全部内容的高度显示（放在可滚动的布局中）
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size that fits a MeasureSpec's 30 size bits. With AT_MOST, the grid
		// takes the full height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
