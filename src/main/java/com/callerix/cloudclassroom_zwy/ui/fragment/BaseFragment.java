/*
 * Base fragment that holds the shared state its subclasses use. This covers the context, screen
 * size, network and database helpers, the "config" preferences and the decoded login fields, all
 * set up in onAttach. onAttach also builds the loading dialog and, when online, restarts any
 * queued course downloads. Each onStart asks the server about the user's status. If the account is
 * disabled, or the server's clientid differs from the stored one, loginout saves only the username
 * and password, clears all other preferences, pauses downloads, stops the network-state service
 * and goes back to LoginActivity.
 */
package com.callerix.cloudclassroom_zwy.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_zwy.MyApplication;
import com.callerix.cloudclassroom_zwy.R;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.bean.Login;
import com.callerix.cloudclassroom_zwy.bean.UserStatus;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zwy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zwy.tools.BitmapHelp;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zwy.tools.Parse;
import com.callerix.cloudclassroom_zwy.tools.SPUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.callerix.cloudclassroom_zwy.ui.LoginActivity;
import com.callerix.cloudclassroom_zwy.ui.SetActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BaseFragment extends Fragment {
	public MyApplication app;
	public Activity ctx;
	public Context appContext, context;
	public Parse parse;
	public BitmapUtils bitmapUtils;
	// 屏幕宽高
	public int mWidth, mHeight;
	// 用于Fragment管理
	public FragmentManager mFragmentManager;
	public LayoutInflater mInflater;
	public NetWorkUtil netWorkUtil;
	public SharedPreferences sp;
	/**
	 * Holds "no" when nothing is stored. getdata replaces it with the id of the decrypted login
	 * when one is available.
	 */
	public String user_id;
	//数据库帮助类
	public MyDbHelper dbHelper;
	public DbUtils dbUtil;
	//设备生成UUID
	public String system_uuid,uuid,status,realname,avatar,is_class_teacher,clientid;
	private Dialog dialog_loading;
	//下载
	public DownloadCourseManager downloadManager;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		ctx = activity;
		appContext = activity.getApplicationContext();
		app = (MyApplication) activity.getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = activity.getLayoutInflater();
		netWorkUtil = NetWorkUtil.getInstance(context);
		dbHelper = MyDbHelper.getInstance(context);
		if(dbHelper != null){
			dbUtil = dbHelper.getDbUtils();
		}
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		user_id = sp.getString("user_id", "no");
		// sp must be read before getdata, which may overwrite user_id, and the dialog must exist
		// before showDialog or dismissDialog are used.
		parse = new Parse(ctx);
		//获取用户信息参数
        getdata();
		//声明loading
		dialog_loading = new Dialog(context, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		// The back key can cancel the loading dialog, but a touch outside it cannot.
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		//初始dialog
		if(dialog_loading.isShowing()){
			dismissDialog();
		}
		// 设置dialog消失时回掉事件
		dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// 设置dialog取消时回掉事件
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		//下载
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		// Only when online: if the database reports downloads waiting, the manager is told to
		// start them.
		if (netWorkUtil.isNetworkAvailable()){
			boolean waitDownload =dbHelper.isWaitDownload();
			if(waitDownload){
				downloadManager.onNewDownLoad();
			}
		}
	}
	public void onAttachFragment(Fragment fragment) {
		
	}
	
	/**
	 * 检验状态是否一致
	 */
	public void onStart() {
		super.onStart();
		// onStart passes no follow-up action, so here the check can only log the user out or do
		// nothing.
		isLoginStatus(null);
	}
	
	/**
	 * 判断用户状态
	 * */
	public void isLoginStatus(final Runnable runnable) {
		// With no network no request is sent and runnable never runs. Otherwise runnable runs on
		// failure, on a reply that isn't JSON, and whenever the status is consistent.
		if (netWorkUtil.isNetworkAvailable()){
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("version", "1");
			netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,"http://elearning.example/tm/device/user_status.do",params,new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							if(FileUtil.isJson(t)){
								Gson gson = new Gson();
								UserStatus resData = gson.fromJson(t, UserStatus.class);
								String status = resData.getStatus();
								String client = resData.getClientid();
								String mes = resData.getMessage();
								// The course share host is saved before the status is checked, so
								// it is stored even when the reply then logs the user out.
								SPUtil.saveCourseHost(ctx, resData.getCourse_share());
								// Status "0" always logs out and shows the server's message.
								if (status.equals("0")) {
									UIs.showToast(ctx, mes, Toast.LENGTH_LONG);
									Encrypt.deleteUserInfo(ctx);
									loginout();
								}else{
									if (!TextUtils.isEmpty(t)&& !TextUtils.isEmpty(clientid)){
											// The clientid is compared only when a local clientid
											// exists and the reply text contains "clientid". For
											// example, a stored "a" against a returned "b" logs
											// the user out.
											if (t.contains("clientid") && !client.equals(clientid)) {
												UIs.showToast(ctx,
														ctx.getString(R.string.login_status),
														Toast.LENGTH_LONG);
												Encrypt.deleteUserInfo(ctx);
												loginout();
											}else{
												if(runnable != null){
													runnable.run();
												}
											}
									}else{
										if(runnable != null){
											runnable.run();
										}
									}
								}
							}else{
								if(runnable != null){
									runnable.run();
								}
							}
						}
						public void onFailure(HttpException error,String msg) {
							if(runnable != null){
								runnable.run();
							}
						}
					});

		}
	}
	/** 注销状态 */
	private void loginout() {
		// Read before clearing, then written back, so the login screen can still prefill them.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");
		// 注销登录，清除所有数据
		SetActivity.deleteFilesByDirectory(new File("/data/data/"+ context.getPackageName()+ "/shared_prefs"));
		SharedPreferences.Editor edit = sp.edit().clear();
		edit.putString("username", sp_usrename);
		edit.putString("password", sp_password);
		edit.commit();

		/** 暂停下载课程 **/
		boolean downLoading = dbHelper.isDownLoading();
		// Each active download handler is cancelled by its course_sco_id, and then the database
		// marks those downloads as paused so they can resume later.
		if (downLoading) {
			List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
			for (int i = 0; i < mlist.size(); i++) {
				String course_sco_id = mlist.get(i).getCourse_sco_id();
				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
				if(httpHandler != null){
					httpHandler.cancel();
				}
			}
			dbHelper.PauseDownload();
		}
		
		/**停止网络状态监听service**/
		Intent intent = new Intent(ctx, NetworkStateService.class);
		ctx.stopService(intent);
		
		Intent intent01 = new Intent(ctx, LoginActivity.class);
		// CLEAR_TOP plus finishing the host activity leaves LoginActivity as the screen the user
		// returns to.
		intent01.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent01);
		ctx.finish();
	}
	
	/**
	 * 获取保存在本地的用户信息
	 */
	private void getdata(){
		// The stored text is decrypted, then parsed into MyApplication.MUserLogin, and then copied
		// into the fields.
		String user = Encrypt.getUserInfo(context);
		if(!TextUtils.isEmpty(user)){
			try {
				user = Encrypt.decrypt("YOUR_ENCRYPT_KEY", user);
				MyApplication.MUserLogin = new Gson().fromJson(user, Login.class);
			} catch (Exception e) {
				e.printStackTrace();
				// On a decryption or parse error the fields are left as they were, and user_id
				// keeps its preference value.
				return;
			}
			system_uuid = MyApplication.MUserLogin.getSystem_uuid();
			user_id = MyApplication.MUserLogin.getUser().getId()+"";
			uuid = MyApplication.MUserLogin.getUser().getUuid();
			status = MyApplication.MUserLogin.getUser().getStatus()+"";
			realname = MyApplication.MUserLogin.getUser().getRealname();
			avatar = MyApplication.MUserLogin.getUser().getAvatar();
			is_class_teacher = MyApplication.MUserLogin.getIs_class_teacher();
			clientid = MyApplication.MUserLogin.getUser().getClientid();
		}
	}
	
	/**解密*/
	public String decode(String chares){
		String characters = null;
		try {
			characters = Encrypt.decrypt("ENCRYPT_SEED_PLACEHOLDER", chares);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if decryption throws.
		return characters;
	}
	
	
	/*** isBackground Function:判断程序前后台 **/
	public static boolean isBackground(Context context) {
		boolean isbackground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appproces = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appprocess : appproces) {
			if (appprocess.processName.equals(context.getPackageName())) {
				// Returns true only when this app's own process is found at background importance.
				// If the process is not listed, the result is false.
				if (appprocess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isbackground = true;
					Log.i("后台", appprocess.processName);
				} else {
					Log.i("前台", appprocess.processName);
				}
				break;
			}
		}
		return isbackground;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog when the fragment is destroyed.
		dismissDialog();
	}
	
	/**
	 * 显示loading
	 */
	public void showDialog(){
		// Guarded on both null and isShowing, so repeated calls are harmless, and calls made
		// before onAttach do nothing.
		if(dialog_loading != null && !dialog_loading.isShowing()){
			dialog_loading.show();
		}
	}
	
	/**
	 * 关闭loading
	 */
	public void  dismissDialog(){
		if(dialog_loading != null && dialog_loading.isShowing()){
			dialog_loading.dismiss();
		}
	}
	
	/**
	 * 得到loading 对话框
	 * @return Dialog
	 */
	public Dialog getDialogLoading(){
		return dialog_loading;
	}
}
