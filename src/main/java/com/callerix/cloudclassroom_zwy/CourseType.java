/*
 * Integer codes for the kinds of course; the values skip 4, so compare against these constants
 * rather than testing a range.
 */
package com.callerix.cloudclassroom_zwy;

public class CourseType {
	/**
	 * 单视频课程
	 */
	public static final int SINGLEVIDEO = 1;
	/**
	 * 单PDF课程
	 */
	public static final int PDFCOURSE = 2;
	/**
	 * 实务课程
	 */
	public static final int STUDYCOURSE = 3;
	/**
	 * 网页类型课程（结构从manifest.xml文件中读取，有副标题，有试题，有讨论区）
	 */
	public static final int WEBCOURSE = 5;
	/**
	 * 单视频 + 分集视频课程
	 */
	public static final int SINGLEANDSPLIT = 6;
	/**
	 * 新课程测试
	 */
	public static final int NEW_LESSON = 7;

	
	
}
