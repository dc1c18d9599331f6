/*
 * Course list item parsed by Gson. Every field is read-only except courseware_type, whose setter
 * lets callers change it after parsing. CourseListAdapter shows name and create_time and uses
 * course_type as an array index.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 课程列表项（Gson: DownCourseBean.course[]）
 */
public class DownCourse {
    private int id;
    private String name;
    private String course_no;
    /** 2 = 微课 */
    private int course_type;
    private int courseware_type;
    private String create_time;
    private String img;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCourse_no() {
        return course_no;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getCourseware_type() {
        return courseware_type;
    }

    public void setCourseware_type(int courseware_type) {
        this.courseware_type = courseware_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getImg() {
        return img;
    }
}
