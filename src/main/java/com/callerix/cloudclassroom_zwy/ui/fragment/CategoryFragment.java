/*
 * Shows a catalogue screen with three category-group tabs, a grid of categories, a year strip, an
 * all/micro toggle and a list that holds either subjects or courses. The group JSON is downloaded
 * to a file, or read from that file offline, and parsed in getFileJson, which then clicks a tab.
 * TitleReset picks the tab's first category and loads its subject or course file, and both lists
 * are kept in full and refiltered by getFilterSubject whenever the year or toggle changes. One
 * filter header view is shared between the list header and a popup, so it is detached before the
 * popup shows and re-attached when it closes. A sticky bus event received after registration can
 * make the third tab the one opened.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_zwy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_zwy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_zwy.bean.Category;
import com.callerix.cloudclassroom_zwy.bean.CategoryGroupBean;
import com.callerix.cloudclassroom_zwy.bean.Category_group;
import com.callerix.cloudclassroom_zwy.bean.DownCourse;
import com.callerix.cloudclassroom_zwy.bean.DownCourseBean;
import com.callerix.cloudclassroom_zwy.bean.Subject;
import com.callerix.cloudclassroom_zwy.bean.SubjectBean;
import com.callerix.cloudclassroom_zwy.tools.DateUtil;
import com.callerix.cloudclassroom_zwy.tools.DensityUtil;
import com.callerix.cloudclassroom_zwy.tools.Evs;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.callerix.cloudclassroom_zwy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zwy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zwy.ui.MainActivity;
import com.callerix.cloudclassroom_zwy.ui.SerachActivity;
import com.callerix.cloudclassroom_zwy.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类目分类Fragment
 */
public class CategoryFragment extends BaseFragment implements
		View.OnClickListener {
	private View mContentView;
	private Activity ctx;
	private LayoutInflater mInflater;
	private ListView mListView;
	private PopupWindow popupwindow;
	private RelativeLayout rl_1, rl_2, rl_3;
	private LinearLayout ll_view, ll_suspension;
	private TextView tv1, tv2, tv3, tv_suspension;
	private ImageView iv_search;
	private MyGridView gvCategory;
	private View line01, line02, line03;
	/**
	 * Parsed group file; tab clicks act only while it is non-null with status 1, and TitleReset
	 * reads each tab's categories from it by index.
	 */
	private CategoryGroupBean mBean;
	/**
	 * Categories of the current tab; indexCheck indexes into it and setText reads the selected
	 * name from it.
	 */
	private List<Category> mCategorys = new ArrayList<Category>();
	/**
	 * mSubjectList keeps the full parsed list and mSubjects the filtered copy shown; the course
	 * lists below follow the same pairing.
	 */
	private List<Subject> mSubjects = new ArrayList<Subject>(),
			mSubjectList = new ArrayList<Subject>();
	private View infoTitleView, infoEmptyView;
	private SubjectListAdapter subjectListAdapter;
	private CategoryAdapter categoryAdapter;
	/**
	 * Cache file for the group JSON under the user JSON directory, written by DownloadJson and
	 * read by getFileJson.
	 */
	private String categoryJson;
	/**
	 * Per-category cache path ("<id>_subject.json"), reset whenever a category is chosen, so each
	 * category keeps its own offline copy.
	 */
	private String subjectJson;
	private String categoryName;
	/**
	 * Grid position of the selected category; TitleReset resets it to 0.
	 */
	private int indexCheck = 0;
	/**
	 * Child index in the year strip of the selected year, where 0 is "全部" and i is years[i-1].
	 */
	private int currentCheckYearIndex;
	/**
	 * True while the year is still the default chosen by getDate; any year click clears it, so
	 * getCourseJson advances the year at most once.
	 */
	private boolean isInitCheckYear;
	private RelativeLayout rl_cate;
	/**
	 * Tab to click once the groups load; null means the first tab.
	 */
	private View currentClickView;// rl_1 rl_2 rl_3
	/**
	 * True only after the second tab is clicked; it switches the list, filtering and item clicks
	 * from subjects to courses.
	 */
	private boolean isFineColumns = false;
	public boolean getClickTwo() {
		return isFineColumns;
	}
	

	// UI
	private HorizontalScrollView hsv_view;
	private LinearLayout hsv_contentView;
	private RadioButton mic_Class, tv_All;
	private RadioGroup liner;
	
	// 标识 微课/全部
	private boolean tvCharge = true;
	/**
	 * Set by getDate and year clicks; the default pass stores the bare year, while clicks append
	 * "年".
	 */
	private String tvSort; // 悬浮栏显示的年份文字
	/**
	 * Bare year, or "全部", matched by getFilterSubject as a prefix of create_time.
	 */
	private String tvYear; // 当前选中的年份
	private String[] years;
	// 课程
	private List<DownCourse> mCourses = new ArrayList<DownCourse>(),
			mCourseList = new ArrayList<DownCourse>();

	// 课程列表处理
	private CourseListAdapter courseListadapter;
	/**
	 * Per-category course cache path ("<id>_coursejson.json"), set together with subjectJson.
	 */
	private String courseJson;
	/**
	 * Year item views, walked on each year click to clear every highlight before marking the
	 * tapped one.
	 */
	private ArrayList<View> list;

	/**
	 * Caches the host activity and an inflater, which the header-building methods below need
	 * before onCreateView finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		mContentView = view.findViewById(R.id.frame_content);
		tv_suspension = (TextView) view.findViewById(R.id.tv_suspension);
		ll_suspension = (LinearLayout) view.findViewById(R.id.ll_suspension);
		ll_view = (LinearLayout) view.findViewById(R.id.ll_view);

		rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) view.findViewById(R.id.rl_3);

		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);

		line01 = view.findViewById(R.id.line01);
		line02 = view.findViewById(R.id.line02);
		line03 = view.findViewById(R.id.line03);

		iv_search = (ImageView) view.findViewById(R.id.iv_search);

		mListView = (ListView) view.findViewById(R.id.listView);

		iv_search.setOnClickListener(this);
		ll_suspension.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);

		// Builds the filter header; infoTitleView also creates the grid, year strip and radio
		// group fields that later methods use.
		infoEmptyView = infoEmptyView();
		infoTitleView = infoTitleView();

		// The filter header starts inside the list header's add_ll; the popup gets the same view
		// but attaches it only when shown.
		LinearLayout ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);
		ll.addView(infoTitleView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Not focusable here; showPopupWindow turns focus on just before showing.
		popupwindow = new PopupWindow(infoTitleView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);

		subjectListAdapter = new SubjectListAdapter(ctx, mSubjects);
		courseListadapter = new CourseListAdapter(ctx, mCourses, 8);
		// The header is added before setAdapter, as older Android versions require, and being
		// unselectable it shifts every list position by one.
		mListView.addHeaderView(infoEmptyView, null, false);
		mListView.setAdapter(subjectListAdapter);

		mListView.setOnItemClickListener(new ListItemClickListener());
		mListView.setOnScrollListener(new ListScrollListenter());
		categoryJson = MyApplication.getUserJsonDir() + "/category.json";
		// Cleared before registering so that only a sticky event delivered now can preselect the
		// third tab.
		currentClickView = null;
		// Registration comes before the group JSON is read, so a pending sticky event reaches
		// goMicro first.
		Evs.reg(this);
		if (netWorkUtil.isNetworkAvailable()) {
			showDialog();
			DownloadJson();
			
		} else {
			getFileJson(); // 获取本地缓存
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		Evs.unreg(this);
		super.onDestroyView();
	}

	// json数据更新
	private void DownloadJson() {
		// POSTs the user id and saves the response straight into categoryJson. Success parses it;
		// failure falls back to an older cached file if one exists, otherwise it hides the dialog
		// and shows an error toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://training.example/tm/device/category.do",
				categoryJson, params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getFileJson(); // 获取本地缓存
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (FileUtil.isExists(categoryJson)) {
							getFileJson();
						} else {
							dismissDialog();
							UIs.showToast(ctx,
									R.string.dialog_updating_err,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	// 获取本地json数据
	private void getFileJson() {
		// Hides the dialog opened before the download; TitleReset, reached by the tab click below,
		// opens its own.
		dismissDialog();
		String json = FileUtil.ReadTxtFile(categoryJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			mBean = gson.fromJson(json, CategoryGroupBean.class);
			// A non-JSON file or a status other than 1 leaves the screen unchanged.
			if (mBean != null && mBean.getStatus() == 1) {
				setVisibilityGone(); // 全部取消选中
				isFineColumns = false;
				// Labels come from groups 0, 1 and 2 in order, matching the tab index TitleReset
				// receives from each tab.
				tv1.setText(mBean.getCategory_group().get(0).getGroup_name());
				tv2.setText(mBean.getCategory_group().get(1).getGroup_name());
				tv3.setText(mBean.getCategory_group().get(2).getGroup_name());
				mCategorys = mBean.getCategory_group().get(0).getCategory();
				categoryAdapter.refreshList(mCategorys);

				// Puts the shared filter header back under the list header if the popup path has
				// detached it.
				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				if (ll.getChildCount() <= 0) {
					ll.addView(infoTitleView, LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				// goMicro may already have set rl_3 from a sticky event. Otherwise the first tab
				// is used. No tab line is visible now, so the click runs TitleReset and loads the
				// tab's first category.
				if (currentClickView == null) {
					currentClickView = rl_1;
				}
				currentClickView.callOnClick();
			}
		}
	}

	/**
	 * Parses the course cache and shows the courses that pass the year and toggle filters, or a
	 * toast when the file is not JSON or its status is not 1.
	 */
	private void getCourseJson() {
		dissmissDialog();
		String json = FileUtil.ReadTxtFile(courseJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			DownCourseBean mBean = gson.fromJson(json,
					DownCourseBean.class);
			if (mBean.getStatus() == 1) {
				mCourseList = mBean.getCourse();
				mCourses = getFilterSubject(mCourseList);
				
				// On the first course load of a tab other than the third, getDate preselects the
				// first year; if that year has no courses, this clicks the next year item, whose
				// handler filters and shows the list itself.
				if (line03.getVisibility() == View.GONE && isInitCheckYear && mCourses.size() < 1) {
					hsv_contentView.getChildAt(currentCheckYearIndex + 1)
					.callOnClick();
				} else {
					courseListadapter.setList(mCourses);
					LinearLayout ll = (LinearLayout) infoEmptyView
							.findViewById(R.id.add_ll);
					// Replaces the MATCH_PARENT height set by the tab click with the header's
					// current pixel height.
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, ll
									.getHeight()));
				}
			} else {
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}

		} else {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Subject counterpart of getCourseJson without the year advance; each branch hides the dialog.
	 */
	private void getsubjectJson() {
		String json = FileUtil.ReadTxtFile(subjectJson);
		if (FileUtil.isJson(json)) {
			Gson gson = new Gson();
			SubjectBean mBean = gson.fromJson(json, SubjectBean.class);
			if (mBean.getStatus() == 1) {
				mSubjectList = mBean.getSubject();
				mSubjects = getFilterSubject(mSubjectList); // 过滤
				subjectListAdapter.refresh(mSubjects);

				LinearLayout ll = (LinearLayout) infoEmptyView
						.findViewById(R.id.add_ll);
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ll.getHeight()));
					dissmissDialog();
			} else {
				dissmissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}

		} else {
			dissmissDialog();
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 释放网络下载数据时的弹出框
	 */
	public void dissmissDialog() {
		dismissDialog();
	}

	/**
	 * 下载课程目录
	 * 
	 * @param id
	 */
	private void DownloadSubjectJson(int id) {
		// Switches the list to the subject adapter before the request, so the old rows stay
		// visible until the new file is parsed.
		showDialog();
		mListView.setAdapter(subjectListAdapter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", id + "");
		String url = "http://training.example/tm/device/category!categoryChild.do";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				subjectJson, params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getsubjectJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed download still shows an older cached file for this category
						// when one exists.
						if (FileUtil.isExists(subjectJson)) {
							getsubjectJson();
						} else {
							dissmissDialog();
							UIs.showToast(ctx,
									R.string.dialog_updating_err,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Same flow as DownloadSubjectJson, but it fills the course list and uses the course cache
	 * path.
	 */
	private void DownloadCourseJson(int id) {
		showDialog();
		mListView.setAdapter(courseListadapter);

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", id + "");
		String url = "http://training.example/tm/device/course!list.do";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				courseJson, params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getCourseJson();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (FileUtil.isExists(courseJson)) {
							getCourseJson();
						} else {
							dissmissDialog();
							UIs.showToast(ctx,
									R.string.dialog_updating_err,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * Bare list header; its add_ll child holds the filter header whenever the popup is not
	 * showing.
	 */
	public View infoEmptyView() {
		return mInflater.inflate(R.layout.empty_view, null);
	}

	/**
	 * Inflates the filter header and stores its views in fields.
	 */
	private View infoTitleView() {
		View title_view = mInflater.inflate(R.layout.title_course, null);
		gvCategory = (MyGridView) title_view.findViewById(R.id.gv_category);
		rl_cate = (RelativeLayout) title_view.findViewById(R.id.rl_cate);
		hsv_view = (HorizontalScrollView) title_view.findViewById(R.id.hsv_view);
		hsv_contentView = (LinearLayout) title_view.findViewById(R.id.hsv_content);
		liner = (RadioGroup) title_view.findViewById(R.id.ll_tv);
		liner.setBackgroundResource(R.drawable.border1);
		mic_Class = (RadioButton) title_view.findViewById(R.id.tv_mic_class);
		tv_All = (RadioButton) title_view.findViewById(R.id.tv_all);
		rl_cate.setVisibility(View.VISIBLE);
		// Builds the year strip while line03's visibility is still its initial value.
		getDate();
		categoryAdapter = new CategoryAdapter(getActivity(), mCategorys);
		gvCategory.setAdapter(categoryAdapter);
		liner.setOnCheckedChangeListener(new GroupCheckListener());
		gvCategory.setOnItemClickListener(new gvItemClickListener());
		return title_view;
	}

	/**
	 * 微课\全部
	 * 
	 * @param MicroCourse
	 * @param AllCourse
	 * @param isAll true 全部, false 微课
	 */
	public void divisiveMicroCourse(RadioButton MicroCourse,
			RadioButton AllCourse, boolean isAll) {
		// Refreshes the floating bar text, then refilters whichever full list is active using the
		// tvCharge value the radio listener has just set.
		setText();
		if (getClickTwo()) {
			mCourses = getFilterSubject(mCourseList);
			courseListadapter.setList(mCourses);
			return;
		}
		mSubjects = getFilterSubject(mSubjectList);
		subjectListAdapter.refresh(mSubjects); //刷新ListView
	}

	/**
	 * Used by grid clicks; unlike DownloadSubjectJson, both outcomes go to refreshView, which
	 * shows no toast and empties the list when the file is unusable.
	 */
	private void refreshSubjectJson(int categoryID, String url) {
		mListView.setAdapter(subjectListAdapter);
		showDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", categoryID + "");
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				subjectJson, params, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						refreshView();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						refreshView();
					}
				});
	}

	/**
	 * 刷新View
	 */
	public void refreshView() {
		// Reads the subject cache; a missing, non-JSON or status-not-1 file shows an empty list,
		// otherwise the filtered subjects are shown from the top.
		String json = FileUtil.ReadTxtFile(subjectJson);
		Gson gson = new Gson();
		SubjectBean mBean;
		if (!FileUtil.isJson(json)) {
			mSubjects = new ArrayList<Subject>();
			subjectListAdapter.refresh(mSubjects);
		} else {
			mBean = gson.fromJson(json, SubjectBean.class);
			if (mBean.getStatus() == 1) {
				mSubjectList = mBean.getSubject();
				mSubjects = getFilterSubject(mSubjectList); // 过滤
				subjectListAdapter.refresh(mSubjects);
				mListView.setSelection(0);
			} else {
				mSubjects = new ArrayList<Subject>();
				subjectListAdapter.refresh(mSubjects);
			}
		}
		dissmissDialog();
	}

	// 年份时间轴
	private void getDate() {
		// Rebuilds the strip from scratch, since TitleReset calls this on every tab change.
		hsv_contentView.removeAllViews();
		list = new ArrayList<View>();
		// Item 0 is "全部" and item i shows years[i-1], so the loop runs years.length + 1 times.
		years = DateUtil.Arr_YearsDate();
		for (int i = 0; i < years.length + 1; i++) {
			// j is the index into years, and -1 for the "全部" item.
			final int j=i-1;
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_linearlayout, null);
			final TextView year = (TextView) view.findViewById(R.id.tv_item);
			final View line = view.findViewById(R.id.tv_bottom);
			year.setGravity(Gravity.CENTER);
			list.add(view);
			// Each item is a quarter of the screen width less 25dp; for example 1080px at density
			// 3 gives (1080 - 75) / 4 = 251px.
			hsv_contentView.addView(view, (MyApplication.getWidth() - DensityUtil
					.dip2px(ctx, 25)) / 4, LinearLayout.LayoutParams.MATCH_PARENT);
			line.setVisibility(View.GONE);
			year.setTextAppearance(ctx, R.style.Variable_date); // 默认
			line.setVisibility(View.GONE);
			if (i == 0) {
				year.setText("全部");
			} else {
				year.setText(years[j] + "年");
			}
			// The default is "全部" when the third tab is active and the first year otherwise;
			// TitleReset sets the tab lines before calling this, so the tab decides.
			if((i==0 && line03.getVisibility()==View.VISIBLE) ||  
					(i==1&&line03.getVisibility()==View.GONE)) {
				
				tvSort = (i==0)?"全部":years[j];
				tvYear = tvSort;
				year.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
				currentCheckYearIndex = i;
				isInitCheckYear = true;
			}
			// A year click clears every highlight, marks this item, stores the year for filtering
			// and refilters the active full list without reloading.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isInitCheckYear = false;
					currentCheckYearIndex = j+1;
					// Scrolls so the item before the tapped one sits at the left edge; with 251px
					// items, tapping item 3 scrolls to 502px, and "全部" gives a negative target.
					hsv_view.smoothScrollTo(j
							* ((MyApplication.getWidth() - DensityUtil.dip2px(
									ctx, 25)) / 4), 0);
					for (View views : list) {
						TextView tv1 = (TextView) views
								.findViewById(R.id.tv_item);
						View line1 = views.findViewById(R.id.tv_bottom);
						tv1.setTextAppearance(ctx, R.style.Variable_date);
						line1.setVisibility(View.GONE);
					}
					if (j == -1) {
						tvSort = "全部";
						tvYear = tvSort; //刷选年份
					} else {
						tvSort = years[j] + "年";
						tvYear = years[j];
					}
					setText();
					year.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					if (getClickTwo()) {
						mCourses = getFilterSubject(mCourseList);
						courseListadapter.setList(mCourses);
					} else {
						mSubjects = getFilterSubject(mSubjectList);
						subjectListAdapter.refresh(mSubjects);
					}
				}
			});
		}
		// Applies the same scroll to the default selection.
		hsv_view.smoothScrollTo((currentCheckYearIndex - 1) * ((MyApplication.getWidth() - DensityUtil
				.dip2px(ctx, 25)) / 4), 0);
	}

	/**
	 * 按年份和微课/全部过滤课程或专题
	 * 
	 * @param AllList
	 * @return 过滤后的列表
	 */
	public <T> List<T> getFilterSubject(List<T> AllList) {
		// Works on DownCourse or Subject only, matching the exact class; an element of any other
		// class ends the loop and returns what was collected so far.
		List<T> list = new ArrayList<T>();
		if (AllList != null) {
			for (T subjects : AllList) {
				int type;
				String createTime;
				if (subjects.getClass().equals(DownCourse.class)) {
					type = ((DownCourse) subjects).getCourse_type();
					createTime = ((DownCourse) subjects).getCreate_time();
				} else if (subjects.getClass().equals(Subject.class)) {
					type = ((Subject) subjects).getType();
					createTime = ((Subject) subjects).getCreate_time();
				} else {
					return list;
				}
				// With "全部" the year is ignored; otherwise create_time must begin with the year
				// string, and a null create_time excludes the item.
				if (tvYear.startsWith("全部")) {
					// With tvCharge true every type passes; with the micro button checked, only
					// type 2 passes.
					if (tvCharge || type == 2) {
						list.add(subjects);
					}
				} else {
					if ((tvCharge || type == 2) && createTime != null
							&& createTime.startsWith(tvYear)) {
						list.add(subjects);
					}
				}
			}
		}
		return list;
	}
	
	//全部取消选中
	public void setVisibilityGone() {
		// Hiding all three tab lines lets the next tab click pass its "not visible" check and
		// reload.
		line01.setVisibility(View.GONE);
		line02.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
	}

	/**
	 * 设置悬浮栏文字 类目 · 年份
	 */
	public void setText() {
		// Skipped when the tab has no categories.
		if (mCategorys.size() >= 1) {
			tv_suspension.setText(mCategorys.get(indexCheck).getName() + " · "
					+ tvSort);
		}
	}

	@Override
	public void onClick(View v) {
		// add_ll is stretched to MATCH_PARENT before a tab loads, and getCourseJson or
		// getsubjectJson pins it to a pixel height afterwards.
		LinearLayout ll = (LinearLayout) infoEmptyView
				.findViewById(R.id.add_ll);
		switch (v.getId()) {
		case R.id.iv_search:
			Intent intent = new Intent(getActivity(), SerachActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_1:
			// Clicks before the group JSON loads with status 1 are ignored, and re-clicking the
			// active tab does nothing because its line is already visible.
			if (mBean != null&&mBean.getStatus()==1) {
				isFineColumns = false;
				if (line01.getVisibility() != View.VISIBLE) {
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					TitleReset(line01, tv1, 0);
				}
			}
			break;
		case R.id.rl_2:
			if (mBean != null&&mBean.getStatus()==1) {
				// Only this tab switches to course mode; it is set before TitleReset, which
				// chooses the download from it.
				isFineColumns = true;
				if (line02.getVisibility() != View.VISIBLE) {
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					TitleReset(line02, tv2, 1);
				}
			}
			break;
		case R.id.rl_3:
			if (mBean != null&&mBean.getStatus()==1) {
				isFineColumns = false;
				if (line03.getVisibility() != View.VISIBLE) {
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					TitleReset(line03, tv3, 2);
				}
			}
			break;
		// The header must leave add_ll before the popup shows it, since a view can have only one
		// parent; poponDismissListener puts it back.
		case R.id.ll_suspension:
			ll.removeAllViews();
			showPopupWindow();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the tab at index: it highlights the tab line, fills the grid with that group's
	 * categories and, if there are any, selects the first one, resets the year, toggle and scroll,
	 * then downloads or reads from cache that category's subjects or courses.
	 */
	public void TitleReset(final View line, final TextView tv, final int index) {
		showDialog();
		setVisibilityGone();
		line.setVisibility(View.VISIBLE);
		mCategorys=new ArrayList<Category>();
		mCategorys = mBean.getCategory_group().get(index).getCategory();
		categoryAdapter.refreshList(mCategorys);
		if (mCategorys.size() > 0) {
			mContentView.setVisibility(View.VISIBLE);
			categoryName = mCategorys.get(0).getName();
			final int id = mCategorys.get(0).getId();
			categoryAdapter.refresh(0);
			indexCheck = 0;//初始化
			// Runs after the tab line changes, so the strip's default year reflects the new tab.
			getDate();
			// If the button was already checked no change event fires, so tvCharge is also set
			// directly on the next line.
			tv_All.setChecked(true); //默认选中全部
			tvCharge=true;
			setText();
			mListView.setSelection(0);  //点击标题后回到listview顶部
			// Both cache paths are set, although only the one matching the current mode is read.
			subjectJson = MyApplication.getUserJsonDir() + "/" + id
					+ "_subject.json";
			courseJson = MyApplication.getUserJsonDir() + "/" + id
					+ "_coursejson.json";
			if (netWorkUtil.isNetworkAvailable()) {
				if(getClickTwo()){
					DownloadCourseJson(id);
				}else{
					DownloadSubjectJson(id);
				}
			} else {
				if(getClickTwo()){ //课程
					mListView.setAdapter(courseListadapter);
					getCourseJson();
				}else{
					mListView.setAdapter(subjectListAdapter);
					getsubjectJson(); // 本地缓存挂课程列表
				}
			}
		} else {
			// An empty group hides the content area and closes the dialog opened at the start.
			dismissDialog();
			mContentView.setVisibility(View.GONE);
		}
	}

	/**
	 * PopupWindow
	 */
	public void showPopupWindow() {
		// The background drawable set below is what makes an outside touch close the popup on
		// older Android versions.
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOnDismissListener(new poponDismissListener());
		popupwindow.setAnimationStyle(R.style.AnimationFade);
		popupwindow.showAsDropDown(ll_view);
		// Any touch that reaches the content view's listener closes the popup; returning false
		// leaves the event unconsumed.
		popupwindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						popupwindow.setFocusable(false);
						popupwindow.dismiss();
						return false;
					}
				});
	}

	/**
	 * Sticky, so an event posted before this fragment registered is still delivered on
	 * registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void goMicro(MainActivity.EventMainActivity ev) {
		// Type 2 preselects the third tab for the next getFileJson, and the event is removed so it
		// applies once.
		if (ev.type == 2) {
			Evs.bus.removeStickyEvent(MainActivity.EventMainActivity.class);
			currentClickView = rl_3;
		}
	}

	/**
	 * Selects the tapped category, closes the popup if it is open, updates the floating text and
	 * loads that category's subjects or courses, using the network when available and the
	 * per-category cache otherwise.
	 */
	class gvItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			indexCheck = position;
			categoryAdapter.refresh(position);
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			}
			setText();
			int categoryID = mCategorys.get(position).getId();
			categoryName = mCategorys.get(position).getName();
			String url = "http://training.example/tm/device/category!categoryChild.do";
			subjectJson = MyApplication.getUserJsonDir() + "/" + categoryID
					+ "_subject.json";
			courseJson = MyApplication.getUserJsonDir() + "/" + categoryID
					+ "_coursejson.json";

			if (netWorkUtil.isNetworkAvailable()) {
				if(getClickTwo()){
					DownloadCourseJson(categoryID);
				}else{
					refreshSubjectJson(categoryID, url);
				}
			} else {
				if(getClickTwo()){
					getCourseJson();
				}else{
					refreshView();
				}
			}
		}
	}
	
	/**
	 * Both buttons store the flag, refilter the current lists through divisiveMicroCourse and swap
	 * the two backgrounds.
	 */
	class GroupCheckListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.tv_all:
				tvCharge = true;
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_right);
				tv_All.setBackgroundResource(R.drawable.background_all);
				break;
			case R.id.tv_mic_class:
				tvCharge = false;
				divisiveMicroCourse(mic_Class, tv_All, tvCharge);
				mic_Class.setBackgroundResource(R.drawable.background_mic);
				tv_All.setBackgroundResource(R.drawable.background_left);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Positions are offset by one because the list header takes position 0; course rows open the
	 * course detail screen, and subject rows open the course list for that subject.
	 */
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(getClickTwo()){ //课程列表点击
				DownCourse course = (DownCourse) courseListadapter.getItem(position - 1);
				Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
				intent.putExtra("course_id", course.getId());
				ctx.startActivity(intent);
			}else{
				Subject subject = (Subject) subjectListAdapter.getItem(position - 1);
				if(getClickTwo()){
					Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
					intent.putExtra("course_id", subject.getId());
					ctx.startActivity(intent);
				}else{
					Intent intent = new Intent(ctx, CourseListActivity.class);
					intent.putExtra("type", 8);
					intent.putExtra("name", "课程列表");
					intent.putExtra("subject_id", subject.getId());
					ctx.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Re-attaches the shared filter header under the list header after the popup closes, reversing
	 * the removal in onClick.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			LinearLayout add_ll = (LinearLayout) infoEmptyView
					.findViewById(R.id.add_ll);
			add_ll.addView(infoTitleView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Once the list header has scrolled off the top, the floating bar appears with the current
	 * category and year; tapping it opens the filter popup.
	 */
	class ListScrollListenter implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem >= 1) {
				ll_suspension.setVisibility(View.VISIBLE);
				setText();
			} else {
				ll_suspension.setVisibility(View.GONE);
			}
		}
	}
}
