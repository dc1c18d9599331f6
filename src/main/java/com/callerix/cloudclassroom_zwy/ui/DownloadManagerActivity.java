/*
 * Shows every course in the download queue, with its name and status, grouped by status. onCreate
 * builds the screen and an adapter that reads mList directly. onResume refills mList by querying
 * the database once for each status in STATUS_ORDER, so the list is rebuilt every time the screen
 * comes back into view. The adapter must exist before onResume runs, and the activity lifecycle
 * guarantees that order.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：下载队列中的课程及其状态
 */
public class DownloadManagerActivity extends BaseActivity {

	/** 列表中状态的先后 */
	private static final int[] STATUS_ORDER = { DownloadStatus.DOWNLOADING, DownloadStatus.INIT, DownloadStatus.WAIT,
			DownloadStatus.PAUSE_WAIT, DownloadStatus.WAIT_PAUSE, DownloadStatus.PAUSE, DownloadStatus.NO_DOWNLOAD,
			DownloadStatus.DOWNLOAD_COMPLETE };

	/**
	 * Rebuilt in place by onResume and read directly by the adapter, so it must stay the same list
	 * instance.
	 */
	private List<Download_Course> mList = new ArrayList<Download_Course>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.download_manager);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each course's status value is used as an index into this array, so every status must be
		// a valid index of download_status_names.
		final String[] statusNames = getResources().getStringArray(R.array.download_status_names);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public Download_Course getItem(int position) {
				return mList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when the ListView has no recycled row to reuse.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_download_course, null);
				}
				Download_Course course = mList.get(position);
				((TextView) convertView.findViewById(R.id.tv_download_name)).setText(course.getName());
				((TextView) convertView.findViewById(R.id.tv_download_status)).setText(statusNames[course.getStatus()]);
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The empty view is shown instead of the list whenever mList has no rows.
		listView.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mList.clear();
		// Courses are appended one status group at a time, so a downloading course always comes
		// before a completed one, whatever the database order. A status missing from STATUS_ORDER
		// is never listed.
		for (int status : STATUS_ORDER) {
			mList.addAll(dbHelper.getDownloadCourse(status));
		}
		// Needed because mList was changed in place behind the adapter's back.
		adapter.notifyDataSetChanged();
	}
}
