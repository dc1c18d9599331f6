/*
 * Base screen that the app's activities extend. onCreate sets up the shared helpers: the "config"
 * preferences, the network utility, the database helper, the course download manager and the
 * bitmap loader. It then loads the stored, encrypted login into user fields and
 * MyApplication.MUserLogin, and builds a reusable loading dialog. Each onStart reloads that user
 * and resumes waiting downloads. It syncs study records when no course screen is on top, then asks
 * the server whether the login is still valid. A rejected login leads to loginout, which wipes
 * preferences except the credentials, cancels downloads and returns to LoginActivity.
 */
package com.callerix.cloudclassroom_zwy.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.callerix.cloudclassroom_zwy.bean.Scorm;
import com.callerix.cloudclassroom_zwy.bean.UserStatus;
import com.callerix.cloudclassroom_zwy.db.MyDbHelper;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_zwy.download.DownloadCourseService;
import com.callerix.cloudclassroom_zwy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_zwy.receiver.NetworkStateService;
import com.callerix.cloudclassroom_zwy.tools.AppManager;
import com.callerix.cloudclassroom_zwy.tools.BitmapHelp;
import com.callerix.cloudclassroom_zwy.tools.DesUtil;
import com.callerix.cloudclassroom_zwy.tools.Encrypt;
import com.callerix.cloudclassroom_zwy.tools.FileUtil;
import com.callerix.cloudclassroom_zwy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_zwy.tools.Parse;
import com.callerix.cloudclassroom_zwy.tools.SPUtil;
import com.callerix.cloudclassroom_zwy.tools.UIs;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	/**
	 * context and ctx both refer to this activity; they are assigned first in onCreate because
	 * every helper below is built from them.
	 */
	public Context context;//context来自BaseActivity
	public Activity ctx;
	public Context appContext;
	public DesUtil des;
	public MyDbHelper dbHelper;
	public DbUtils dbUtil;
	public Parse parse;
	public BitmapUtils bitmapUtils;
	public NetWorkUtil netWorkUtil;
	public LayoutInflater mInflater;
	public AppManager appManager;
	public SharedPreferences sp;
	public String system_uuid;
	
	
	/**
	 * Filled by isUserActivated from the stored login; they stay null when no login is stored or
	 * when it cannot be decrypted or parsed.
	 */
	public String uuid,user_id,status;
	public String realname;
	public String avatar;
	
	public String is_class_teacher;
	/**
	 * Client id from the stored login; isLoginStatus compares it with the server's value to detect
	 * a login on another device.
	 */
	public String clientid;
	
	public FragmentManager mFragmentManager;
	
	    /**
	     * Created in onCreate; showDialog and dismissDialog check it for null, so they may be
	     * called at any time.
	     */
	    private Dialog dialog_loading;
	    private ConnectionChangeReceiver myReceiver ;
	    public int mWidth,mHeight;
	    
	public MyApplication app;
	
	/**
	 * 课程下载
	 */
	public DownloadCourseManager downloadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.ctx = this;
		this.appContext = getApplicationContext();
		// If any context is missing, the package's launch intent is started with CLEAR_TOP, but
		// onCreate still goes on with the rest of the setup.
		if(context==null||ctx==null||appContext==null)
		{
			Intent i = getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName()); 
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(i);
		}
		
		appManager = AppManager.getAppManager();
		// Registers this screen with AppManager; onDestroy calls finishActivity to balance it.
		appManager.addActivity(this);
		app = (MyApplication)getApplication();
		mWidth = MyApplication.getWidth();
		mHeight = MyApplication.getHeight();
		mInflater = getLayoutInflater();
		mFragmentManager = getSupportFragmentManager();
		
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Defaults to "no" when nothing is saved; isUserActivated overwrites it when a stored
		// login decodes.
		user_id = sp.getString("user_id", "no");
		
		netWorkUtil = NetWorkUtil.getInstance(context);
		
		parse =  new Parse(ctx);
		
		dbHelper = MyDbHelper.getInstance(context);
// dbUtil is set only when a helper is returned, and isUserActivated relies on it for the chat
// table update.
if(dbHelper!=null)
{
	dbUtil = dbHelper.getDbUtils();
}
        
		downloadManager=  DownloadCourseService.getDownloadManager(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
        // Must run after dbUtil is assigned, because it writes the user's avatar into the chat
        // table.
        isUserActivated();
        
        dialog_loading = new Dialog(context,R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
		if(dialog_loading.isShowing())//防止重复显示dialog
		{
			dismissDialog();
		}
		dialog_loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

        // Runs again on every start so the user fields pick up a login saved while this screen was
        // stopped.
        isUserActivated();
{
	if(netWorkUtil.isMPNetwork()==1)
	{
		//用户进入应用时，判断队列情况，如果有等待状态的任务，自动运行
		downloadManager=  DownloadCourseService.getDownloadManager(ctx);
		// Gets the manager again and starts the download queue only when the database reports a
		// task in the waiting state.
		boolean isWaitDownload = dbHelper.isWaitDownload();
		if(isWaitDownload){
			
			downloadManager.onNewDownLoad();
		}
	}
}
        
        // Each check looks only at the top activity of the most recent task; while one of these
        // four screens is on top, the record sync is skipped.
        boolean IsCourseDetail = isForeground(this,"com.callerix.cloudclassroom_zwy.ui.CourseDetailOneActivity");
        boolean IsCourseStudy = isForeground(this,"com.callerix.cloudclassroom_zwy.ui.StudyCourseActivity");
        boolean IsWebCourse = isForeground(this, "com.callerix.cloudclassroom_zwy.ui.WebVideoActivity");
        boolean IsDownloadCourse = isForeground(this, "com.callerix.cloudclassroom_zwy.ui.DownloadManagerActivity");
        // Syncs only if the process is not background-importance, none of the four screens is on
        // top, the network is up and the database holds course rows.
        if(!isBackground(this)&&!IsCourseDetail&&!IsCourseStudy&&!IsWebCourse&&!IsDownloadCourse&&netWorkUtil.isNetworkAvailable())
        {
        	List<Scorm> courseID = dbHelper.getCourseID();
        	if(courseID.size()>0)
        	{
        		new syncLearningRecordTask().execute();
        	}
        }
		
		//登录判断开始
        isLoginStatus(null);
	}
	
	/**
	 * Posts user_id and version "1". With no network nothing is sent and the runnable never runs.
	 * A non-JSON reply or a request failure also runs the runnable.
	 */
	public void isLoginStatus(final Runnable runnable){
		 if(netWorkUtil.isNetworkAvailable())
		    {
			        RequestParams params = new RequestParams();
			        params.addBodyParameter("user_id", user_id);
			        params.addBodyParameter("version", "1");
			        netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://training.example/tm/device/user_status.do", params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							final String result = responseInfo.result;
							if(FileUtil.isJson(result))
							{
								 Gson gson = new Gson();
								 UserStatus userStatus = gson.fromJson(result, UserStatus.class);
								  String statusString = userStatus.getStatus();
								  String clientidString = userStatus.getClientid();
								  String message = userStatus.getMessage();
								  // The course share host is saved before the status is checked,
								  // so it is stored even when the user is then logged out.
								  SPUtil.saveCourseHost(ctx, userStatus.getCourse_share());
								  //退出登录
								  if(statusString.equals("0"))
								  {
									  UIs.showToast(ctx,message, Toast.LENGTH_LONG);
									  Encrypt.deleteUserInfo(ctx);
									  loginout();
								  }
								  else //异地登录
								  {
									  // Logs out only when both ids are non-empty and differ. For
									  // example, a local "a" against a server "b" logs out. An
									  // empty local id skips the comparison and runs the runnable.
									  if(!TextUtils.isEmpty(clientid)&&!TextUtils.isEmpty(clientidString)&&!clientidString.equals(clientid)){
									  UIs.showToast(ctx,getString(R.string.login_status), Toast.LENGTH_LONG);
									  Encrypt.deleteUserInfo(ctx);
									  loginout();
								  }
								  else
								  {
									if(runnable!=null)
									{
										runnable.run();
									}
								 }}
}
else
{
	if(runnable!=null)
	{
		runnable.run();
	}
}

							
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if(runnable!=null)
							{
								runnable.run();
							}
						}
					});
		    }
		
		 //登录判断结束
	}
	/**
	 * 退出登录
	 */
	protected void loginout() {
		dismissDialog();
		// Username and password are read before the shared_prefs directory is deleted and written
		// back afterwards, so they are the only values that survive.
		String sp_usrename = sp.getString("username", "no");
	      String sp_password = sp.getString("password", "no");
	      // Deletes every preference file on disk; the in-memory sp is then cleared as well and
	      // committed with just the two credentials.
	      SetActivity.deleteFilesByDirectory(new File("/data/data/"+context.getPackageName()+"/shared_prefs"));
		SharedPreferences.Editor edit = sp.edit().clear();
	     edit.putString("username", sp_usrename);
	     edit.putString("password", sp_password);
	     edit.commit();
	     
	     //停止下载任务
	  		boolean isDownload = dbHelper.isDownLoading();
	  		if(isDownload)
	  		{
	  			List<Download_Course> mlist = dbHelper.getINTODownloadCourse();
	  			for(int i=0;i<mlist.size();i++){
	  				String course_sco_id = mlist.get(i).getCourse_sco_id();
	  				HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
	          		if(httpHandler!=null)
	          		{
	          			httpHandler.cancel();
	          		}
	  			}
	  			dbHelper.PauseDownload();
	  		}
	  		
	  		Intent intentService = new Intent(ctx, NetworkStateService.class);
	        stopService(intentService);
	  		
			// CLEAR_TOP together with finish removes this screen and any above LoginActivity in
			// the stack.
			Intent intent = new Intent(ctx,LoginActivity.class);
			//强制跳转到登录界面
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			finish();
		
	}
	
/**
 * Uploads the study records in the background through syncStudyRecord with the current uuid and
 * user_id. studyRecord is never assigned, so the result passed on is null and onPostExecute does
 * nothing with it.
 */
private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
		
		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected String doInBackground(String... params) {
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);	

			return studyRecord;
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		// Removes the screen from AppManager after closing the dialog, so the dialog is not left
		// attached to a destroyed window.
		appManager.finishActivity(this);
		
	}

	/** 显示加载中的dialog */
	public void showDialog() {
		// Shows the dialog only when it is not already visible, so repeated calls are harmless.
		if(dialog_loading!=null&&!dialog_loading.isShowing())
		{
			dialog_loading.show();
		}
	}

	/** 隐藏加载中的dialog */
	public void dismissDialog() {
		if( dialog_loading!=null&&dialog_loading.isShowing()) {
			dialog_loading.dismiss();
			
		}
	}

	public Dialog getDialogLoading() {
		return dialog_loading;
	}
	
	/**
	 * Decrypts the saved user info and parses it as a Login into MyApplication.MUserLogin. Any
	 * exception returns early and leaves the fields unchanged. The numeric id and status are
	 * turned into strings by concatenation, so an id of 42 becomes "42".
	 */
	private void isUserActivated() {
        String info = Encrypt.getUserInfo(context);
        if(!TextUtils.isEmpty(info))//已经保存有用户信息
        {
        	try {
        	info = Encrypt.decrypt("YOUR_ENCRYPT_KEY", info);
        	Gson gson = new Gson();
        	MyApplication.MUserLogin = gson.fromJson(info, Login.class);
            
        	} catch (Exception e) {
        	e.printStackTrace();
        	return;
        	}
        	system_uuid = MyApplication.MUserLogin.getSystem_uuid();
            user_id = MyApplication.MUserLogin.getUser().getId()+"";
            uuid=MyApplication.MUserLogin.getUser().getUuid();
            status=MyApplication.MUserLogin.getUser().getStatus()+"";   
            realname = MyApplication.MUserLogin.getUser().getRealname();
            avatar = MyApplication.MUserLogin.getUser().getAvatar();
            clientid = MyApplication.MUserLogin.getUser().getClientid();
            
        	try {
				// Copies the current avatar onto this user's chat rows; a DbException is only
				// logged.
				dbUtil.execNonQuery(new SqlInfo("update chat set avatar=? where user_id = ?", avatar, user_id));
			} catch (DbException e) {
				e.printStackTrace();
			}
           
            // Publishes the user id app-wide so code without this activity can read it.
            MyApplication.user_id = user_id;
        }
    }
	
	 /**
	  * Returns the decrypted text, or null if decryption throws.
	  */
	 public String decode(String chares) {
	    	String characters = null;
			try {
				characters = Encrypt.decrypt("YOUR_ENCRYPT_KEY", chares);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return characters;
		}
	
	 /**
	  * Finds the running process whose name equals the package name. It returns true only when
	  * that process has BACKGROUND importance, and false when no such process is listed.
	  */
	 public static boolean isBackground(Context context)
     {
         ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
         for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
         {
             if (appProcess.processName.equals(context.getPackageName()))
             {
                 if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                 {
                     Log.i("后台", appProcess.processName);
                     return true;
                 }
                 else
                 {
                     Log.i("前台", appProcess.processName);
                     return false;
                 }
             }
         }
         return false;
     }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Replaces the stored intent so that later getIntent calls see the newest one when the
    	// activity is reused.
    	setIntent(intent);
    }
	 
    /**
     * Returns false for a null context or an empty class name; otherwise it compares the name only
     * with the top activity of the single most recent task.
     */
    private boolean isForeground(Context context, String className) {  
        if (context == null || TextUtils.isEmpty(className))  
            return false;  
  
        ActivityManager am = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);  
        if (list != null && list.size() > 0) {  
            ComponentName cpn = list.get(0).topActivity;  
            if (className.equals(cpn.getClassName()))  
                return true;  
        }  
  
        return false;  
    }  
}
