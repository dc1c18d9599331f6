/*
 * Holds sco_id, last_learn_time, learn_times, session_time and lesson_location with the same names
 * and types as the matching fields of Scorm and MiniRead, so values can be copied between them
 * without conversion. CourseSco groups a list of these under one course id. No field is validated,
 * so nulls and negative numbers are kept as given.
 */
package com.callerix.cloudclassroom_zwy.bean;

public class Scorm_data {
    private String sco_id;
    private String last_learn_time;
    private int learn_times;
    private int session_time;
    private int lesson_location;

    public String getSco_id() {
        return sco_id;
    }

    public void setSco_id(String sco_id) {
        this.sco_id = sco_id;
    }

    public String getLast_learn_time() {
        return last_learn_time;
    }

    public void setLast_learn_time(String last_learn_time) {
        this.last_learn_time = last_learn_time;
    }

    public int getLearn_times() {
        return learn_times;
    }

    public void setLearn_times(int learn_times) {
        this.learn_times = learn_times;
    }

    public int getSession_time() {
        return session_time;
    }

    public void setSession_time(int session_time) {
        this.session_time = session_time;
    }

    public int getLesson_location() {
        return lesson_location;
    }

    public void setLesson_location(int lesson_location) {
        this.lesson_location = lesson_location;
    }
}
