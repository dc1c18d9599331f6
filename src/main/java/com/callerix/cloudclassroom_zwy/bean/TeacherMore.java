/*
 * Gson target for the teacher list response: a status code plus the Teacher array.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 教师列表接口返回实体类
 */
public class TeacherMore {
    private int status;
    private List<Teacher> teacher;

    public int getStatus() {
        return status;
    }

    public List<Teacher> getTeacher() {
        return teacher;
    }
}
