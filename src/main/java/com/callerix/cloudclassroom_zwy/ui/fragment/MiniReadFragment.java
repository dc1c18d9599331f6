/*
 * Shows a course's micro-reading contents as a two-level, fully expanded list inside
 * CourseDetailOneActivity, reading the course, course number and courseware type from that host in
 * onCreate. onCreateView starts a download of the course's microreading.xml to a local file; on
 * success the file goes to parse.getManifestList and showUI builds groups from rows read through
 * dbHelper. If the download fails but an earlier copy of the file exists, showUI still runs on
 * whatever rows are stored. Tapping an entry with a URL opens MiniReadActivity, and onStart
 * reports this view's height back to the host.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.adapter.ELVMiniReaderAdapter;
import com.callerix.cloudclassroom_zwy.bean.Course;
import com.callerix.cloudclassroom_zwy.bean.Directory;
import com.callerix.cloudclassroom_zwy.bean.MiniRead;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.callerix.cloudclassroom_zwy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_zwy.ui.MiniReadActivity;
import com.callerix.cloudclassroom_zwy.view.CustomExpandableListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description　微阅读
 */
public class MiniReadFragment extends BaseFragment {
    private LinearLayout ll_scroll;
    private Course mCourse;
    public ViewGroup mView;
    private CustomExpandableListView elvList;
    private List<MiniRead> mList;
    private List<Directory> mListDirectory;
    private CourseDetailOneActivity parentActivity;
    private String course_no;
    private int courseware_type;

    public MiniReadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to CourseDetailOneActivity; any other host throws
        // ClassCastException here. The host's values are read once, so later changes on the
        // activity are not seen.
        parentActivity = (CourseDetailOneActivity) this.getActivity();
        mCourse = parentActivity.mCourse;
        course_no = parentActivity.course_no;
        courseware_type = parentActivity.courseware_type;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_directory, null);
        // The shared directory layout has a download row, which is hidden for this list.
        mView.findViewById(R.id.rl_downLoadCourse).setVisibility(View.GONE);
        ll_scroll = (LinearLayout) mView.findViewById(R.id.ll_scroll);
        elvList = (CustomExpandableListView) mView.findViewById(R.id.elv_list);
        // While a gesture is in progress the outer ScrollView with id sc is told not to intercept,
        // so the nested list can scroll itself; only ACTION_UP hands scrolling back, while any
        // other action, including ACTION_CANCEL, keeps interception off. Returning false leaves
        // the event to the list's normal handling.
        elvList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScrollView mScrollView = (ScrollView) parentActivity.findViewById(R.id.sc);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        //获取微阅读manifest
        getMiniReadManifest();
        return mView;
    }

    /**
     * 获取微阅读manifest
     */
    private void getMiniReadManifest() {
        showDialog();
        // The manifest path is the course base URL plus course_no, but the local target has a
        // constant path, so each download overwrites the same file.
        String url = HttpUrls.HTTPCOURSE + course_no + "/microreading.xml";
        final String courseFile = MyApplication.getCourseDir("miniread") + "/microreading.xml";
        netWorkUtil.getHttp().download(url, courseFile, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Parsing happens only after a successful download; showUI then reads whatever
                // rows dbHelper holds for mCourse's id.
                parse.getManifestList(mCourse, courseFile, 1);
                showUI();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The existing file is not parsed again on failure; showUI only reads rows that
                // are already stored.
                if (fileIsExists(courseFile)) {
                    showUI();
                } else {
                    dismissDialog();
                    UIs.showToast_bottom(ctx, R.string.network_not_available);
                }
            }
        });
    }

    /**
     * Returns true only when the path exists; any exception, such as NullPointerException from a
     * null path, is treated as missing.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
        calculateH();
    }

    /**
     * The 300 ms delay gives the layout pass time to give ll_scroll its measured height; reading
     * it right away in onStart would usually give 0. The first argument, 1, is passed to setHeight
     * as is.
     */
    private void calculateH() {
        ll_scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                parentActivity.setHeight(1, ll_scroll.getHeight());
            }
        }, 300);
    }

    protected void showUI() {
        dismissDialog();
        mListDirectory = new ArrayList<>();
        mList = dbHelper.getMiniRead(mCourse.getId());
        for (int i = 0; i < mList.size(); i++) {
            MiniRead mMiniRead = mList.get(i);
            Directory mDirectory = new Directory();
            // Only type-1 rows become groups, each getting its children from
            // dbHelper.getChildMnRead keyed by its own sco_id; rows of other types are skipped at
            // this level.
            if (mMiniRead.getType() == 1) {
                mDirectory.setmMiniRead(mMiniRead);
                List<MiniRead> mMiniReads = dbHelper.getChildMnRead(mMiniRead.getSco_id());
                mDirectory.setmMiniReads(mMiniReads);
                mListDirectory.add(mDirectory);
            }
        }
        ELVMiniReaderAdapter adapter = new ELVMiniReaderAdapter(parentActivity, mListDirectory);
        elvList.setAdapter(adapter);
        // ExpandableListView.getCount counts visible rows, and with nothing expanded yet right
        // after setAdapter it equals the group count; for 3 groups the loop expands 0, 1 and 2.
        // The bound is read once, so rows added by expanding do not extend the loop.
        int groupCount = elvList.getCount();
        for (int i = 0; i < groupCount; i++) {
            elvList.expandGroup(i);
        }
        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // A group opens the reader only when it has no children and its own URL is
                // non-empty; a group with 2 children does nothing. Returning true consumes every
                // group tap, so groups never collapse and the list stays fully expanded.
                int childCount = mListDirectory.get(groupPosition)
                        .getmMiniReads().size();
                String sco_url = mListDirectory.get(groupPosition).getmMiniRead()
                        .getSco_url();
                if (childCount == 0 && !TextUtils.isEmpty(sco_url)) {
                    Intent inStudy = new Intent(parentActivity, MiniReadActivity.class);
                    inStudy.putExtra("read_url", sco_url);
                    inStudy.putExtra("name", mListDirectory.get(groupPosition).getmMiniRead()
                            .getSco_name());
                    inStudy.putExtra("isShare", true);
                    startActivity(inStudy);
                }
                return true;
            }
        });
        elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The title sent under "name" is the parent group's sco_name, not the child's, and
                // a fixed "title" extra is added; a child with an empty URL opens nothing.
                String sco_url = mListDirectory.get(groupPosition)
                        .getmMiniReads().get(childPosition).getSco_url();
                if (!TextUtils.isEmpty(sco_url)) {
                    Intent inStudy = new Intent(parentActivity, MiniReadActivity.class);
                    inStudy.putExtra("read_url", sco_url);
                    inStudy.putExtra("title", "微阅读");
                    inStudy.putExtra("name", mListDirectory.get(groupPosition)
                            .getmMiniRead().getSco_name());
                    inStudy.putExtra("isShare", true);
                    startActivity(inStudy);
                }
                return false;
            }
        });
        dismissDialog();
    }

    private class TouchListenerImpl implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent ev) {
            int y = 0;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    y = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y1 = (int) ev.getY();
                    int sy = view.getScrollY();
                    if (sy == 0 && y1 - y > 10 && courseware_type == 1) {
                        parentActivity.showTitle();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }

    }
}
