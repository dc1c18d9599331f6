/*
 * Reports mount state and formatted sizes for two storage locations. The first location is chosen
 * by firstDir. The second exists only when the support library reports a mounted second
 * app-specific external files directory. Callers must check isSecondSDcardMounted before calling
 * the second-size methods, which need a non-null directory.
 */
package com.callerix.cloudclassroom_zwy.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.text.format.Formatter;

import com.callerix.cloudclassroom_zwy.MyApplication;

import java.io.File;

/**
 * 存储空间：第一个位置是主存储（没挂载时为内部存储），第二个是外置SD卡；大小返回格式化的文本，如 "12.34 GB"
 */
public class SdCardUtils {

	public static boolean isFirstSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getTotalMemorySize() {
		return format(new StatFs(firstDir().getPath()).getTotalBytes());
	}

	public static String getAvailableMemorySize() {
		return format(new StatFs(firstDir().getPath()).getAvailableBytes());
	}

	public static boolean isSecondSDcardMounted(Context context) {
		return secondDir(context) != null;
	}

	public static String getTotalSecondMemorySize(Context context) {
		return format(new StatFs(secondDir(context).getPath()).getTotalBytes());
	}

	public static String getAvailableSecondMemorySize(Context context) {
		return format(new StatFs(secondDir(context).getPath()).getAvailableBytes());
	}

	private static File firstDir() {
		// Without mounted external storage, sizes come from the data partition.
		return isFirstSdcardMounted() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
	}

	/** 外置SD卡上本应用的目录，没有或未挂载时为 null */
	private static File secondDir(Context context) {
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		// Index 0 is primary storage and index 1 the first secondary volume; an unavailable volume
		// is returned as null.
		if (dirs.length > 1 && dirs[1] != null
				&& Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dirs[1]))) {
			return dirs[1];
		}
		return null;
	}

	private static String format(long bytes) {
		// The application context supplies the resources used for unit labels.
		return Formatter.formatFileSize(MyApplication.getAppContext(), bytes);
	}
}
