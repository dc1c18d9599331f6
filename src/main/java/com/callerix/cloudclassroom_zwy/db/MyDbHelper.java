/*
 * Gives the app one shared SQLite database through xUtils DbUtils. Three tables are mapped from
 * bean classes and three are created with raw SQL, all when the helper is first built. getInstance
 * hands out a single helper bound to the application context. The download queue methods read and
 * rewrite download_course status, which DownloadCourseManager uses to run one download at a time.
 * Every query catches DbException, prints it and returns an empty list, 0 or nothing, so callers
 * never receive a database error.
 */
package com.callerix.cloudclassroom_zwy.db;

import android.content.Context;
import android.database.Cursor;

import com.callerix.cloudclassroom_zwy.DownloadStatus;
import com.callerix.cloudclassroom_zwy.bean.CourseJsonBean;
import com.callerix.cloudclassroom_zwy.bean.Download_Course;
import com.callerix.cloudclassroom_zwy.bean.MiniRead;
import com.callerix.cloudclassroom_zwy.bean.Scorm;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类：学习记录(scorm)、微阅读(miniread)、下载队列(download_course)、
 * 消息已读(notice_read)、聊天(chat)、班级课程(class_course)
 */
public class MyDbHelper {
	private static final String DB_NAME = "cloudclassroom.db";
	/**
	 * Shared across the process and replaced only when a different application context is passed.
	 */
	private static MyDbHelper instance;

	private final Context context;
	private final DbUtils dbUtils;

	private MyDbHelper(Context context) {
		this.context = context;
		dbUtils = DbUtils.create(context, DB_NAME);
		try {
			dbUtils.createTableIfNotExist(Scorm.class);
			dbUtils.createTableIfNotExist(MiniRead.class);
			dbUtils.createTableIfNotExist(Download_Course.class);
			// notice_id is the primary key, so a notice can be marked read at most once and
			// getIsRead's count is only ever 0 or 1.
			dbUtils.execNonQuery(new SqlInfo("CREATE TABLE IF NOT EXISTS notice_read (notice_id INTEGER PRIMARY KEY)"));
			dbUtils.execNonQuery(new SqlInfo("CREATE TABLE IF NOT EXISTS chat (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, avatar TEXT)"));
			// The composite key (tab_index, course_id) lets the same course appear under several
			// tabs. Within one tab, saveClassCourse's INSERT OR REPLACE overwrites a repeat.
			dbUtils.execNonQuery(new SqlInfo("CREATE TABLE IF NOT EXISTS class_course (tab_index INTEGER, course_id INTEGER, name TEXT,"
					+ " course_no TEXT, course_type INTEGER, progress REAL, status INTEGER, PRIMARY KEY (tab_index, course_id))"));
		} catch (DbException e) {
			// If one CREATE fails, the later ones are skipped, but the helper is still built and
			// each later query reports its own error.
			e.printStackTrace();
		}
	}

	public static synchronized MyDbHelper getInstance(Context context) {
		// Binding to the application context keeps a static reference from holding an Activity.
		// synchronized stops two threads from building two helpers at once.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new MyDbHelper(appContext);
		}
		return instance;
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	/** 队列中是否有等待下载的课程 */
	public boolean isWaitDownload() {
		return !getDownloadCourse(DownloadStatus.WAIT).isEmpty();
	}

	/** 是否有正在下载的课程 */
	public boolean isDownLoading() {
		return !getINTODownloadCourse().isEmpty();
	}

	/** 正在下载的课程 */
	public List<Download_Course> getINTODownloadCourse() {
		return getDownloadCourse(DownloadStatus.DOWNLOADING);
	}

	/** 队列中状态为 status 的课程，按入队顺序 */
	public List<Download_Course> getDownloadCourse(int status) {
		try {
			return dbUtils.findAll(Download_Course.class, "status = ?", status);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<Download_Course>();
		}
	}

	public void setDownloadStatus(String course_sco_id, int status) {
		try {
			// Updates every row with this course_sco_id; if no row matches, nothing changes and no
			// error is raised.
			dbUtils.execNonQuery(new SqlInfo("UPDATE download_course SET status = ? WHERE course_sco_id = ?", status, course_sco_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 暂停所有正在下载和等待下载的课程 */
	public void PauseDownload() {
		try {
			// Active and waiting rows both become PAUSE in one statement. After this,
			// onNewDownLoad finds nothing to start until some row is set back to WAIT.
			dbUtils.execNonQuery(new SqlInfo("UPDATE download_course SET status = ? WHERE status IN (?, ?)",
					DownloadStatus.PAUSE, DownloadStatus.DOWNLOADING, DownloadStatus.WAIT));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 本地有学习记录的小节 */
	public List<Scorm> getCourseID() {
		try {
			return dbUtils.findAll(Scorm.class, "last_learn_time IS NOT NULL");
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<Scorm>();
		}
	}

	/** 课程的微阅读一级条目，按文档顺序 */
	public List<MiniRead> getMiniRead(int course_id) {
		// Top-level entries are matched with the string "0" in group_id.
		return findMiniRead("course_id = ? AND group_id = ?", course_id, "0");
	}

	/** 微阅读条目的子条目 */
	public List<MiniRead> getChildMnRead(String sco_id) {
		return findMiniRead("group_id = ?", sco_id);
	}

	private List<MiniRead> findMiniRead(String where, Object... args) {
		try {
			return dbUtils.findAll(MiniRead.class, where, args);
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<MiniRead>();
		}
	}

	/** 0 = 未读 */
	public int getIsRead(int notice_id) {
		try {
			Cursor cursor = dbUtils.execQuery(new SqlInfo("SELECT COUNT(*) FROM notice_read WHERE notice_id = ?", notice_id));
			try {
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				// Closed in finally, so the cursor is released even if reading it throws.
				cursor.close();
			}
		} catch (DbException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 保存班级的课程（替换同一标签下的同一课程） */
	public void saveClassCourse(int tabIndex, CourseJsonBean course) {
		try {
			dbUtils.execNonQuery(new SqlInfo("INSERT OR REPLACE INTO class_course (tab_index, course_id, name, course_no,"
					+ " course_type, progress, status) VALUES (?, ?, ?, ?, ?, ?, ?)", tabIndex, course.course_id,
					course.getName(), course.getCourse_no(), course.getCourse_type(), course.progress, course.status));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
