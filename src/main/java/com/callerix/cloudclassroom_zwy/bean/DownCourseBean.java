/*
 * Gson target for the course list response: a status code plus the DownCourse array.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 课程列表接口返回实体类
 */
public class DownCourseBean {
    private int status;
    private List<DownCourse> course;

    public int getStatus() {
        return status;
    }

    public List<DownCourse> getCourse() {
        return course;
    }
}
