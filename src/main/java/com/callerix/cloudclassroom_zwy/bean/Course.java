/*
 * Serializable course record whose read-only fields are filled by Gson. MyDbHelper.saveClassCourse
 * reads name, course_no and course_type through these getters on a CourseJsonBean. The fixed
 * serialVersionUID keeps serialized instances readable after compatible field changes.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;

/**
 * 课程。CourseJsonBean extends it and declares course_id, progress and status itself, so they
 * must not be declared here (Gson rejects a field name that a class shares with its superclass).
 */
public class Course implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String course_no;
    private int course_type;
    private int courseware_type;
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

    public String getImg() {
        return img;
    }
}
