/*
 * Lists every page of a MuPDFCore document as a thumbnail, one row per page, sized from the popup
 * width passed in. getView sizes the row's image to the page's aspect ratio and shows a progress
 * bar. It then starts an AsyncTask that renders the page off the main thread and shows the bitmap
 * only if the row still displays that page.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ListViewPdfAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private MuPDFCore core;
	private int widthPopup;

	public ListViewPdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core,
			int widthPopup) {
		super();
		this.mLayoutInflater = mLayoutInflater;
		this.core = core;
		this.widthPopup = widthPopup;
	}

	@Override
	public int getCount() {
		// The row count follows the document's page count, and each item is just its page index.
		return core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PointF pageSize = core.getPageSize(position);

		int width = widthPopup - 20;
		// Height keeps the page aspect ratio: with widthPopup 500 the width is 480, and a 600×800
		// page gives 800 × 480 / 600 = 640.
		int height = (int) (pageSize.y * width / pageSize.x);
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		// The tag lets the async render check whether this view was recycled for another page
		holder.iv.setTag(position);
		holder.pb.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.INVISIBLE);

		// A new task is started on every bind, including rebinds of the same page.
		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				PointF pageSize = core.getPageSize(position);
				int width = widthPopup - 50;
				// The bitmap is rendered at widthPopup minus 50 with the same ratio; for the
				// example above that is 450 × 600.
				int height = (int) (pageSize.y * width / pageSize.x);
				return core.drawPage1(position, width, height, 0, 0,
						width, height, 0);
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				Integer po = (Integer) holder.iv.getTag();
				// po is unboxed for the comparison. A mismatch means the row was rebound to
				// another page, so this bitmap is dropped and the newer task fills the row.
				if (po == position) {
					holder.pb.setVisibility(View.GONE);
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageBitmap(bm);
				}
			}
		};
		mDrawEntire.execute();

		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.item)
		private FrameLayout item;
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.pb)
		private ProgressBar pb;
	}
}
