/*
 * Lets the user pick one of three video clarity levels, shown as ticks, and saves the choice as an
 * int under "key" in the sp preferences. onCreate ticks the saved level, which defaults to 2. The
 * row handlers move the tick and update id without saving. Only the confirm button writes id and
 * closes the screen. A tap on the dialog background, on any other registered view, or any touch
 * the child views don't consume closes the screen without saving.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;

public class VideoClarityActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout layout_dialog;
	private TextView undamage;
	private TextView superb;
	private TextView standard;
	private RelativeLayout rl_undamage;
	private RelativeLayout rl_superb;
	private RelativeLayout rl_standard;
	private ImageView  iv_confirm;
	private ImageView iv_tick01,iv_tick02,iv_tick03;
	/**
	 * Pending choice: 1 goes with rl_undamage/tick01, 2 with rl_standard/tick02, 3 with
	 * rl_superb/tick03. It is saved only on confirm.
	 */
	private int id = 2;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_clarity);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		initView();
		editor = sp.edit();
		setTickGone();
		// A saved value outside 1–3 leaves every tick hidden, but id still keeps that value.
		int key = sp.getInt("key", 2);
		id = key;
		if(key == 1){
			iv_tick01.setVisibility(View.VISIBLE);
		}else if(key == 2){
			iv_tick02.setVisibility(View.VISIBLE);
		}else if (key == 3) {
			iv_tick03.setVisibility(View.VISIBLE);
		}
	}
	
	public void initView(){
		layout_dialog=(LinearLayout) findViewById(R.id.dialog_layout);
		undamage=(TextView) findViewById(R.id.tv_undamage_quality);
		superb = (TextView) findViewById(R.id.tv_superb_quality);
		standard=(TextView) findViewById(R.id.tv_standard_quality);
		rl_undamage=(RelativeLayout) findViewById(R.id.rl_undamage);
		rl_superb=(RelativeLayout) findViewById(R.id.rl_superb);
		rl_standard=(RelativeLayout) findViewById(R.id.rl_standard);
		iv_confirm=(ImageView) findViewById(R.id.iv_confirm);
		iv_tick01=(ImageView) findViewById(R.id.iv_tick01);
		iv_tick02=(ImageView) findViewById(R.id.iv_tick02);
		iv_tick03=(ImageView) findViewById(R.id.iv_tick03);
		
		rl_undamage.setOnClickListener(this);
		rl_superb.setOnClickListener(this);
		rl_standard.setOnClickListener(this);
		iv_confirm.setOnClickListener(this);
		layout_dialog.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout:
			finish();
			break;
		case R.id.rl_undamage:
			// Every selection first hides all three ticks so that only one is ever shown.
			setTickGone();
			iv_tick01.setVisibility(View.VISIBLE);
			id = 1;
			break;
		case R.id.rl_standard:
			setTickGone();
			iv_tick02.setVisibility(View.VISIBLE);
			id = 2;
			break;
		case R.id.rl_superb:
			setTickGone();
			iv_tick03.setVisibility(View.VISIBLE);
			id = 3;
			break;
		case R.id.iv_confirm:
			editor.putInt("key", id); 
			// commit writes synchronously before finish, so the screen that opens next reads the
			// new value.
			editor.commit();
			finish();
			break;
		default :
			finish();
			break;
		}
	}
	
	/**设置所有tick为隐藏状态*/
	public void setTickGone(){
		iv_tick01.setVisibility(View.INVISIBLE);
		iv_tick02.setVisibility(View.INVISIBLE);
		iv_tick03.setVisibility(View.INVISIBLE);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for every touch that reaches the activity, so a touch outside the buttons closes
		// without saving.
		finish();
		return super.onTouchEvent(event);
	}
}
