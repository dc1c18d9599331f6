/*
 * Packs a course, its list of Directory sections and the current Scorm into one Serializable
 * object. The constructor stores the three references as given. Serializing it also requires the
 * Course to be serializable.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 序列化类，保存课程相关的信息
 *
 * */
public class MediaPlaySerializable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 课程
	 */
	public Course mCourser;

	/**
	 * 小节信息
	 */
	public ArrayList<Directory> mElist;

	/**
	 * 当前SCO的信息
	 */
	public Scorm mCurrentScorm;

	public MediaPlaySerializable(Course course,
			ArrayList<Directory> elist, Scorm scornSCO) {
		mCourser = course;
		mElist = elist;
		mCurrentScorm = scornSCO;
	}

}
