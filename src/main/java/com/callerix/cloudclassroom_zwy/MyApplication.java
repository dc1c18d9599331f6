/*
 * Acts as the app's process-wide object and a static store of shared state. onCreate records the
 * instance and application context, installs the crash handler and picks a storage root: the app's
 * external files directory when external storage is mounted, otherwise internal files. It creates
 * a CloudClassRoom folder under that root and caches the display metrics. The path helpers then
 * build a per-user tree beneath the root from the saved user_id, creating each folder on demand.
 * Static fields and maps hold the current course, login, progress bar and image views, download
 * handlers and player handlers for other code to read and write. Most helpers assume onCreate has
 * already run.
 */
package com.callerix.cloudclassroom_zwy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_zwy.bean.Course;
import com.callerix.cloudclassroom_zwy.bean.Login;
import com.callerix.cloudclassroom_zwy.bean.Title_Manifest;
import com.callerix.cloudclassroom_zwy.receiver.ConnectionChangeReceiver;
import com.callerix.cloudclassroom_zwy.tools.CrashHandler;
import com.callerix.cloudclassroom_zwy.view.RoundProgressBar;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Set in onCreate to the framework-created object; getInstance constructs one itself only if
	 * this is read before then.
	 */
	public static MyApplication instance;
	public static Course mCourse;
	public static TabHost onlyTabHost = null;
	public static boolean IsGPRS = false;
	public static int mark = 0;
	/**
	 * Three pairs of static maps keyed by string, with the _r set kept apart from the plain set.
	 * They are plain HashMaps with no locking in this class, and entries stay until a caller
	 * removes them.
	 */
	public static Map<String, RoundProgressBar> pbMaps_r = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps_r = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers_r = new HashMap<String, HttpHandler<File>>();
	public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
	public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
	public static Map<String, HttpHandler<File>> downloadHandlers = new HashMap<String, HttpHandler<File>>();
	/**
	 * Two player handler slots: index 1 serves kinds ending in "_mp3" and index 0 serves all
	 * others.
	 */
	private static Handler[] handler = new Handler[2];
	private static Handler studyhandler = null;  //学习记录回调的handler
	public static File rootFile;
	public static Login MUserLogin;
	public static String user_id;

	public static Handler getStudyhandler() {
		return studyhandler;
	}
	public static void setStudyhandler(Handler studyhandler) {
		MyApplication.studyhandler = studyhandler;
	}

	public  static int getMark() {
		return mark;
	}
	public static void setMark(int m) {
		mark = m;
	}
	
	public static boolean isIsGPRS() {
		return IsGPRS;
	}

	public static void setIsGPRS(boolean isGPRS) {
		IsGPRS = isGPRS;
	}

	public static Course getmCourse() {
		return mCourse;
	}

	public static void setmCourse(Course mCourse) {
		MyApplication.mCourse = mCourse;
	}

	/**
	 * Folder made under the chosen storage root; every path helper builds beneath it.
	 */
	public static final String DIRNAME = "CloudClassRoom";
	public static Context context;
	public static DisplayMetrics metrics;
	private List<Title_Manifest> group = new ArrayList<Title_Manifest>();
	private HashMap<String, List<Title_Manifest>> child = new HashMap<String, List<Title_Manifest>>();
	/**
	 * Created once per instance, and getWindowParams hands out this same object, so changes made
	 * by one caller are seen by the next.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/**
	 * 广播监听网络状态变化
	 */
	private ConnectionChangeReceiver myReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that getInstance and getAppContext return this object and its context
		// in the steps that follow.
		instance = this;
		context = getApplicationContext();

		// Comes after context is set because it is passed getAppContext(), which is null before
		// that assignment.
		CrashHandler.getInstance().init(getAppContext());

		// External storage is used only when the media is mounted and the external directory
		// exists; otherwise files go to internal storage.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		boolean sdDirAccess = Environment.getExternalStorageDirectory()
				.exists();
		if (sdCardExist&&sdDirAccess) {
			File sdRoot = getExternalFilesDir(null);
			rootFile = new File(sdRoot, DIRNAME);

			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
		} else {
			// getInstance returns this same object here, since instance was assigned at the start
			// of onCreate.
			File sdRoot = MyApplication.getInstance().getFilesDir();
			rootFile = new File(sdRoot, DIRNAME);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
		}

		// Cached for getWidth and getHeight, which read it without a null check.
		metrics = getResources().getDisplayMetrics();

	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * Creates rootFile/Json on demand and returns its absolute path; it needs rootFile set by
	 * onCreate.
	 */
	public static String getJsonDir() {
		File file = new File(rootFile, "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Reads user_id from the "config" preferences on every call, falling back to "no", so until an
	 * id is saved all per-user helpers point at rootFile/no. Example: with user_id "42" the result
	 * is the storage root plus CloudClassRoom/42, created if missing.
	 */
	public static String getUserDir() {

		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		File file = new File(rootFile, sp.getString("user_id", "no"));
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();

	}

	/**
	 * Per-user counterpart of getJsonDir, placed under getUserDir() rather than the root.
	 */
	public static String getUserJsonDir() {
		File file = new File(getUserDir(), "Json");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程文件存放路径
	 * 
	 * @return
	 */
	public static String getUserCourseDir() {
		// The course helpers nest one level at a time: getUserDir, then COURSE, then the course
		// no, then path. Example: user "42", no "c1" and path "v2" give .../42/COURSE/c1/v2, with
		// every folder made on the way.
		File file = new File(getUserDir(), "COURSE");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程文件夹路径
	 * 
	 * @return
	 */
	public static String getCourseDir(String no) {
		File file = new File(getUserCourseDir(), no);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程压缩文件
	 * 
	 * @param no
	 * @param path
	 * @return
	 */
	public static String getCoursePathDir(String no, String path) {
		File file = new File(getCourseDir(no), path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 课程存储路径、
	 * 
	 * @param no
	 * @param path
	 * @return
	 */
	public static String getDataSavePath(String no, String path) {
		// Only the directory chain is created; data.zip is just named. The example above yields
		// .../42/COURSE/c1/v2/data.zip.
		return new File(getCoursePathDir(no, path), "data.zip")
				.getAbsolutePath();
	}

	/**
	 * 文档保存路径
	 * 
	 * @return
	 */
	public static String getResourceDir() {
		// The path is recomputed on each call, so a new user_id takes effect at once.
		File file = new File(getUserDir(), "resource");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 图片保存路径
	 * 
	 * @return
	 */
	public static String getImgDir() {
		File file = new File(getUserDir(), "img");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	public static Context getAppContext() {
		return context;
	}

	/**
	 * Reads the metrics cached in onCreate and throws NullPointerException if called before it.
	 */
	public static int getWidth() {
		return metrics.widthPixels;
	}

	public static int getHeight() {
		return metrics.heightPixels;
	}

	/**
	 * The getters return the live list and map and the setters swap the reference, so one caller's
	 * edits are seen by all.
	 */
	public List<Title_Manifest> getGroup() {
		return group;
	}

	public void setGroup(List<Title_Manifest> group) {
		this.group = group;
	}

	public HashMap<String, List<Title_Manifest>> getChild() {
		return child;
	}

	public void setChild(HashMap<String, List<Title_Manifest>> child) {
		this.child = child;
	}

	/**
	 * 获取在线播放器的handler
	 * @param kind
	 * @return
	 */
	public static Handler getHandler(String kind) {
		// Example: "lesson_mp3" selects slot 1 and "lesson" selects slot 0. A null kind throws,
		// and an unset slot yields null.
		if(kind.endsWith("_mp3")){
			return handler[1];
		}
		return handler[0];
	}
	/**
	 * 设置在线播放器的handler
	 * @param callFromUserHandler
	 * @param what
	 */
	public void setHandler(Handler callFromUserHandler,int what) {
		// what picks the slot and must be 0 or 1, or the array index throws. The slots are static,
		// so the last call on any instance wins.
		MyApplication.handler[what] = callFromUserHandler;
	}

}
