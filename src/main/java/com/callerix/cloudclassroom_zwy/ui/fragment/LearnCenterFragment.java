/*
 * Presents a learning-centre menu and sends each tapped entry to another screen. Three entries
 * open CourseListActivity with an int "type" extra of 1, 2 or 3 and a title taken from string
 * resources, one opens LocalWebActivity with a title, and one opens DownloadManagerActivity. The
 * xUtils ViewUtils.inject call in onCreateView fills the @ViewInject fields and binds onclick to
 * the ids in @OnClick, so none of these fields or clicks work before that call.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.ui.CourseListActivity;
import com.callerix.cloudclassroom_zwy.ui.DownloadManagerActivity;
import com.callerix.cloudclassroom_zwy.ui.LocalWebActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description: 学习中心
 */
public class LearnCenterFragment extends BaseFragment {

    /**
     * Assigned by ViewUtils.inject in onCreateView; null until then.
     */
    @ViewInject(R.id.rl_bixiu)
    RelativeLayout rl_bixiu;

    @ViewInject(R.id.rl_xuanxiu)
    RelativeLayout rl_xuanxiu;

    @ViewInject(R.id.rl_yiwancheng)
    RelativeLayout rl_yiwancheng;

    @ViewInject(R.id.rl_xiazai)
    RelativeLayout rl_xiazai;

    @ViewInject(R.id.cancel_xiazai)
    ImageView cancel_xiazai;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container; inject must run on this view before onStart reads cancel_xiazai.
        View view = inflater.inflate(R.layout.fragment_learncenter, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the icon is hidden again each time the fragment returns to the
        // foreground, not only the first time.
        cancel_xiazai.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 按钮监听事件
     *
     * @param v
     */
    @OnClick({R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_yiwancheng,
            R.id.rl_studyfiles, R.id.rl_xiazai, R.id.cancel_xiazai})
    public void onclick(View v) {
        Intent intent;
        // xUtils routes every id in @OnClick here; an id with no matching case falls through the
        // switch and nothing happens.
        switch (v.getId()) {
            case R.id.rl_bixiu:// 必修
                intent = new Intent(ctx, CourseListActivity.class);
                // The three course entries differ only in this type value and their title string;
                // the target activity is the same for all three.
                intent.putExtra("type", 1);
                intent.putExtra("name", getResources().getString(R.string.bixiu));
                startActivity(intent);
                break;
            case R.id.rl_xuanxiu:// 选修
                intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("name", getResources().getString(R.string.xuanxiu));
                startActivity(intent);
                break;
            case R.id.rl_yiwancheng:// 已完成
                intent = new Intent(ctx, CourseListActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("name", getResources().getString(R.string.yiwancheng));
                startActivity(intent);
                break;

            case R.id.rl_studyfiles:// 学习资料
                // Only a title is passed here, with no type extra.
                intent = new Intent(ctx, LocalWebActivity.class);
                intent.putExtra("name", getString(R.string.studyfiles));
                startActivity(intent);
                break;

            case R.id.rl_xiazai:
                intent = new Intent(ctx, DownloadManagerActivity.class);
                startActivity(intent);
                break;
        }
    }

}
