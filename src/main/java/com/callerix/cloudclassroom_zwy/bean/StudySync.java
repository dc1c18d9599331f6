/*
 * Holds datatime and digest strings, a user id and a list of CourseSco. Each CourseSco in turn
 * lists Scorm_data records, so the object nests values per user, per course and per item. Neither
 * datatime nor digest is computed or checked here; both are stored exactly as set.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 学习同步接口返回实体类
 *
 */
public class StudySync {

    private String datatime;
    private String digest;
    private String user_id;
    private List<CourseSco> course;

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<CourseSco> getCourse() {
        return course;
    }

    public void setCourse(List<CourseSco> course) {
        this.course = course;
    }
}
