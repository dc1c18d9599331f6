/*
 * Pairs a course id with a float progress value. No range is enforced, so any float, negatives
 * included, is stored as given.
 */
package com.callerix.cloudclassroom_zwy.bean;

public class CourseData {
    private int course_id;
    private float progress;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
