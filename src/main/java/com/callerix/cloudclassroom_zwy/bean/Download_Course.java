/*
 * Row of the download_course table, mapped by xUtils DbUtils through @Table and @Id. Fields
 * without annotations map to columns of the same name. DownloadCourseManager picks rows by status,
 * and MyDbHelper rewrites status by course_sco_id, so all rows sharing a course_sco_id change
 * together.
 */
package com.callerix.cloudclassroom_zwy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 课程下载队列中的一行；status 取 DownloadStatus 的值。
 */
@Table(name = "download_course")
public class Download_Course {

    @Id(column = "id")
    private int id;

    /**
     * Key of the download queue: both status updates and DownloadCourseManager.downloadHandlers
     * are keyed by this value.
     */
    private String course_sco_id;

    private int course_id;

    private String course_no;

    /** 课程包所在目录：course/<course_no>/<path>/data.zip */
    private String path;

    private String name;

    private int status;

    public int getId() {
        return id;
    }

    public String getCourse_sco_id() {
        return course_sco_id;
    }

    public void setCourse_sco_id(String course_sco_id) {
        this.course_sco_id = course_sco_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_no() {
        return course_no;
    }

    public void setCourse_no(String course_no) {
        this.course_no = course_no;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
