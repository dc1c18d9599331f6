/*
 * Builds the year labels used for a year time line.
 */
package com.callerix.cloudclassroom_zwy.tools;

import java.util.Calendar;

public class DateUtil {

	/** 年份时间轴：今年和之前的五年，新的在前，如 {"2025","2024",...,"2020"} */
	public static String[] Arr_YearsDate() {
		// The year is read from the device clock on every call; the result has six entries with
		// the current year at index 0.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[6];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(year - i);
		}
		return years;
	}
}
