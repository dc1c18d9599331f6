/*
 * Binds group rows for GroupActivity's list and sends join and quit requests for them. getView
 * fills each recycled row and folds its introduction to maxDescripLine lines behind an animated
 * expand toggle. It also wires the action icon to join or quit based on the group's status. Both
 * requests show the shared dialog first. On a server answer of 1 they call setChange, which
 * downloads the group list to a JSON file, parses it and swaps it in through setData; the other
 * paths dismiss the dialog instead. The isAll flag decides whether the refreshed list keeps every
 * group or only those with status 1.
 */
package com.callerix.cloudclassroom_zwy.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.GroupList;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zwy.tools.Parse;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.callerix.cloudclassroom_zwy.ui.GroupActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
	private GroupActivity ctx;
	private ArrayList<GroupList> data;
	private NetWorkUtil netWorkUtil;
	/**
	 * Shown before each join or quit request and dismissed on each way the request chain ends; it
	 * is passed in, not created here.
	 */
	private Dialog dialog;
	/**
	 * When false, setChange keeps only groups with status 1 after a refresh.
	 */
	private boolean isAll;
	private Parse parse;
	private ArrayList<GroupList> data1;

	public GroupListAdapter(GroupActivity ctx, ArrayList<GroupList> data,
			Dialog dialog, boolean isAll) {
		this.ctx = ctx;
		this.data = data;
		this.dialog = dialog;
		this.isAll = isAll;
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		parse = new Parse(ctx);
	}

	/**
	 * Replaces the backing list reference and the filter flag, then asks the list view to rebind
	 * its visible rows.
	 */
	public void setData(ArrayList<GroupList> data, boolean isAll) {
		this.data = data;
		this.isAll = isAll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.grouplist_item, null);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.groupCount = (TextView) convertView
					.findViewById(R.id.group_count);
			holder.groupIntro = (TextView) convertView
					.findViewById(R.id.group_intro);

			holder.quit_image = (ImageView) convertView
					.findViewById(R.id.quit_image);
			holder.expandView = convertView.findViewById(R.id.expand_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupList list = data.get(position);
		holder.groupName.setText(list.getGroup_name());
		holder.groupCount.setText(list.getUser_count() + "人");
		holder.groupIntro.setText(list.getIntroduction());

		// Each bind resets the text to the folded height, so a recycled row that was expanded
		// starts folded again; with a line height of 40 px and maxDescripLine 2 the box is 80 px.
		holder.groupIntro.setHeight(holder.groupIntro.getLineHeight()
				* maxDescripLine);
		holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
		// Show the expand button only once the text has been laid out and exceeds the line limit
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				holder.expandView
						.setVisibility(holder.groupIntro.getLineCount() > maxDescripLine ? View.VISIBLE
								: View.GONE);
			}
		});
		holder.expandView.setOnClickListener(new View.OnClickListener() {
			// The flag lives in this listener, which getView replaces on every bind, so the first
			// tap after binding always expands.
			boolean isExpand;

			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				holder.groupIntro.clearAnimation();
				// Starting from the current height rather than a fixed value lets a tap during a
				// running resize continue from wherever the text box is.
				final int startValue = holder.groupIntro.getHeight();
				final int endValue;
				final int deltaValue;
				RotateAnimation rotateAnimation;

				final int durationMillis = 350;
				if (isExpand) {
					// Full height is line height times line count; for 5 lines of 40 px the target
					// is 200 px, so from the folded 80 px the delta is 120 px.
					endValue = holder.groupIntro.getLineHeight()
							* holder.groupIntro.getLineCount();
					deltaValue = endValue - startValue;
					// 展开动画
					rotateAnimation = new RotateAnimation(0, 180,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(durationMillis);
					rotateAnimation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
				} else {// 收起动画
					endValue = holder.groupIntro.getLineHeight()
							* maxDescripLine;
					deltaValue = endValue - startValue;
					rotateAnimation = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(durationMillis);
					rotateAnimation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
				}
				// Only this animation is started, and it resizes the TextView each frame: at
				// interpolatedTime 0.5 the example above sets 80 + 120 × 0.5 = 140 px, and it
				// reaches the end value at 1.
				Animation animation = new Animation() {
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						holder.groupIntro.setHeight((int) (startValue
								+ deltaValue * interpolatedTime));
					}
				};
				animation.setDuration(durationMillis);
				holder.groupIntro.startAnimation(animation);
			}
		});

		// Status 0 gives a join icon and any other status an exit icon. Each click checks
		// connectivity first: it shows the dialog and sends the request, or shows a toast when
		// offline.
		if (data.get(position).getStatus() == 0) {
			holder.quit_image.setImageResource(R.drawable.btn_group_add);
			holder.quit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (netWorkUtil.isNetworkAvailable()) {
						dialog.show();
						getJoinJson(ctx.user_id, list.getId()
								+ "");
					} else {
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			holder.quit_image.setImageResource(R.drawable.btn_group_exit);
			holder.quit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (netWorkUtil.isNetworkAvailable()) {
						dialog.show();
						getQuitJson(ctx.user_id,
								list.getId() + "");
					} else {
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				}
			});
		}
		// Even positions get a white background and odd ones gray1, giving alternating stripes.
		if ((position & 1) == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.gray1);
		}
		return convertView;
	}

	/**
	 * Posts user_id and group_id and reads the response body as a plain integer. On 1 the dialog
	 * stays open and setChange closes it after the list reloads; any other answer just closes it.
	 */
	protected void getJoinJson(String user_id, String group_id) {
		String url = "http://training.example/tm/device/group!join.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("group_id", group_id);

		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (Integer.parseInt(result) == 1) {
							setChange();
						} else {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Same exchange as getJoinJson, but on success it also asks the activity to reload through
	 * DownLoadJson. A non-1 answer closes the dialog and shows a toast, while a transport failure
	 * only closes it.
	 */
	protected void getQuitJson(String user_id, String group_id) {
		String url = "http://training.example/tm/device/group!quit.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("group_id", group_id);

		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (Integer.parseInt(result) == 1) {
							setChange();
							ctx.DownLoadJson();
						} else {
							dialog.dismiss();
							UIs.showToast(ctx, "服务器连接失败", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Line limit for the folded introduction; getView uses it both for the folded height and to
	 * decide whether the expand button is shown.
	 */
	int maxDescripLine = 2;

	public void setChange() {
		// The list is downloaded into group.json under the user's JSON directory and then parsed
		// from that file path.
		final String path = MyApplication.getUserJsonDir() + "/group.json";
		String url = "http://training.example/tm/device/group!list.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ctx.user_id);

		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, path, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog closes before parsing, whatever the parsed result.
						dialog.dismiss();
						ArrayList<GroupList> groupLists = parse.getGroup(path);
						ArrayList<GroupList> joinList = new ArrayList<GroupList>();
						// Groups with status 1 are collected for the joined-only view; with isAll
						// true the full parsed list is used instead.
						for (int i = 0; i < groupLists.size(); i++) {
							if (groupLists.get(i).getStatus() == 1) {
								joinList.add(groupLists.get(i));
							}
						}
						if (!isAll) {
							setData(joinList, isAll);
						} else {
							setData(groupLists, isAll);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
					}
				});
	}

	class ViewHolder {
		TextView groupName;
		TextView groupCount;
		TextView groupIntro;
		ImageView quit_image;
		View expandView;
	}
}
