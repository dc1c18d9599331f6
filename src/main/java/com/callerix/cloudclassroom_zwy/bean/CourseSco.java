/*
 * Ties one course id to its list of Scorm_data records. StudySync holds a list of these, so each
 * entry is one course's share of that data.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

public class CourseSco {
    private int course_id;

    private List<Scorm_data> scorm_data;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public List<Scorm_data> getScorm_data() {
        return scorm_data;
    }

    public void setScorm_data(List<Scorm_data> scorm_data) {
        this.scorm_data = scorm_data;
    }
}
