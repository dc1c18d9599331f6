/*
 * Adds course_id, progress and status to whatever Course already carries.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 获取课程接口返回状态实体类
 *
 */
public class CourseJsonBean extends Course {

    public int course_id;
    public float progress;
    public int status;

}
