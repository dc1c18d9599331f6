/*
 * Lets the user pick one of two download locations, recorded as the boolean "isStorage" in shared
 * preferences: true for the first checkbox, false for the second, which is offered only when a
 * second SD card is mounted. Each location row shows total and available space from SdCardUtils.
 * The two checkboxes act as a radio pair: checking one unchecks the other and commits the flag,
 * and tapping the checked box re-checks it, so taps cannot leave both unchecked.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.tools.SdCardUtils;

public class DownloadLocationActivity extends BaseActivity {
	private CheckBox cb,cb2;
	private TextView tv_size1,tv_size2;
	private RelativeLayout rl_sd_storage;
	
	/**
	 * One editor is shared by all the listeners, and each change is committed immediately.
	 */
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_location);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.download_loaction_manage);

		cb = (CheckBox) findViewById(R.id.cb);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		tv_size1 = (TextView) findViewById(R.id.tv_size1);
		tv_size2 = (TextView) findViewById(R.id.tv_size2);
		rl_sd_storage = (RelativeLayout) findViewById(R.id.rl_sd_storage);
		
		editor= sp.edit();
		
		tv_size1.setText(getResources().getString(R.string.download_loaction_size,SdCardUtils.getTotalMemorySize(),SdCardUtils.getAvailableMemorySize()));
				
		// Without a mounted second card its row is hidden, and the code below then forces the
		// first location.
		if(SdCardUtils.isSecondSDcardMounted(this)){
			rl_sd_storage.setVisibility(View.VISIBLE);
			tv_size2.setText(getResources().getString(R.string.download_loaction_size,SdCardUtils.getTotalSecondMemorySize(this),SdCardUtils.getAvailableSecondMemorySize(this)));
		}else{
			rl_sd_storage.setVisibility(View.GONE);
		}
		
		boolean isStorage=sp.getBoolean("isStorage", true);
		// cb is chosen when the flag is true or when no second card is mounted. The resolved
		// value is written back so the stored flag matches the boxes.
		if (isStorage||!SdCardUtils.isSecondSDcardMounted(this)) {
			cb.setChecked(true);
			cb2.setChecked(false);
			editor.putBoolean("isStorage", true);
			editor.commit();
		}else{
			cb.setChecked(false);
			cb2.setChecked(true);
			editor.putBoolean("isStorage", false);
			editor.commit();
		}
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking cb2 here fires cb2's listener with false, which does nothing, so the
				// pair does not loop.
				if (isChecked) {
					cb2.setChecked(false);
					cb.setChecked(true);
					editor.putBoolean("isStorage", true);
					editor.commit();
				}
			}
		});
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click toggles the box before onClick runs, so an unchecked state here means
				// the user just unchecked the selected location; it is re-checked and the flag
				// rewritten.
				if (!((CheckBox)v).isChecked()) {
					cb.setChecked(true);
					editor.putBoolean("isStorage", true);
					editor.commit();
				}
			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					cb.setChecked(false);
					cb2.setChecked(true);
					editor.putBoolean("isStorage", false);
					editor.commit();
				}
			}
		});
		cb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same re-check for the second box, keeping the flag false.
				if (!((CheckBox)v).isChecked()) {
					cb2.setChecked(true);
					editor.putBoolean("isStorage", false);
					editor.commit();
				}
			}
		});
	}
	

}
