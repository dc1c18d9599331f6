/*
 * View with only the layout-inflation constructor; it adds no drawing or state of its own.
 */
package com.callerix.cloudclassroom_zwy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度（只作为 MyApplication 中进度表的值类型出现）
 */
public class RoundProgressBar extends View {

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
