/*
 * Pairs one Course with a list of Scorm records. It does no downloading itself and only keeps what
 * the setters are given.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

public class DownloadManager {
    private Course mCourse;
    private List<Scorm> mScorms;
    public Course getmCourse() {
        return mCourse;
    }
    public void setmCourse(Course mCourse) {
        this.mCourse = mCourse;
    }
    public List<Scorm> getmScorms() {
        return mScorms;
    }
    public void setmScorms(List<Scorm> mScorms) {
        this.mScorms = mScorms;
    }


}
