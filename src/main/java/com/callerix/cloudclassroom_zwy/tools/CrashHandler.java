/*
 * Installs itself in init as the process default uncaught-exception handler, remembering the
 * previous handler. On a crash it writes a text report under MyApplication.rootFile/crash, then
 * forwards the same exception to that previous handler. init must run before crashes can be
 * recorded, because the report reads the app version through the stored context.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.os.Build;

import com.callerix.cloudclassroom_zwy.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入 rootFile/crash/crash-时间.log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init (a new Application in the same process) must not make this handler its own successor.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// When there was no earlier handler, the exception stops here after the report is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		// Without a root directory no report is written, but the exception is still forwarded.
		if (MyApplication.rootFile == null) {
			return;
		}
		// One Date feeds both the report header and the file name, so the two always match.
		Date now = new Date();
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
		pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		// A failed package lookup still leaves a complete report, with the version marked unknown.
		try {
			pw.println("version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (Exception e) {
			pw.println("version: unknown");
		}
		pw.println("thread: " + thread.getName());
		ex.printStackTrace(pw);
		pw.flush();
		File dir = new File(MyApplication.rootFile, "crash");
		dir.mkdirs();
		// The millisecond part of the name keeps two crashes within the same second from
		// overwriting one another.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(writer.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
