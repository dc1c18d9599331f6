/*
 * Opens a web page in a JavaScript-enabled WebView, titled by the name extra. An explicit url
 * extra wins. Otherwise a non-empty class_id selects the class exam page, and without one the
 * learning resource page opens; both get the user id appended as a query parameter.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callerix.cloudclassroom_zwy.HttpUrls;
import com.callerix.cloudclassroom_zwy.R;

/**
 * 网页：url 给出时打开该地址，否则 class_id 给出时打开班级考试，其余打开学习资料
 */
public class LocalWebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("url");
		String class_id = getIntent().getStringExtra("class_id");
		// isEmpty treats a missing extra and "" alike. For example, no url with class_id "7" gives
		// EXAM_URL?class_id=7&user_id= followed by the user id.
		if (TextUtils.isEmpty(url)) {
			url = TextUtils.isEmpty(class_id) ? HttpUrls.RESOURCE_URL + "?user_id=" + user_id
					: HttpUrls.EXAM_URL + "?class_id=" + class_id + "&user_id=" + user_id;
		}
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
