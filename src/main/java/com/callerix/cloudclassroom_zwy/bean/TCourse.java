/*
 * Groups a course date string, one Course1, a list of Course1 and an int sort key.
 * MyCourseComparator orders TCourse objects by that key in ascending order.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.ArrayList;

public class TCourse {
    private String course_date;
    private Course1 mCourse;
    private ArrayList<Course1> mCoursesList;
    /**
     * Sort key read by MyCourseComparator. It defaults to 0, so an unset object sorts before any
     * object with a positive key.
     */
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCourse_date() {
        return course_date;
    }

    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    public Course1 getmCourse() {
        return mCourse;
    }

    public void setmCourse(Course1 mCourse) {
        this.mCourse = mCourse;
    }

    public ArrayList<Course1> getmCoursesList() {
        return mCoursesList;
    }

    public void setmCoursesList(ArrayList<Course1> mCoursesList) {
        this.mCoursesList = mCoursesList;
    }

}
