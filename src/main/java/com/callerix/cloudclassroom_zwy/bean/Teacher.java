/*
 * Holds one teacher record: an int id, name, short title and avatar strings, two int totals and a
 * type string. It has only a no-argument constructor and plain getters and setters, so values are
 * set one at a time, and none of them is checked.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 教师实体类
 *
 */
public class Teacher {
    private int id;
    private String teacher_name;
    private String duty_title_short;
    private String avatar;
    /**
     * total_course and total_period are ints with no range check, so negative values are stored
     * unchanged.
     */
    private int total_course;
    private int total_period;
    /**
     * Kept as a string, so any comparison against it is by text rather than by number.
     */
    private String teacher_type;

    public Teacher() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getDuty_title_short() {
        return duty_title_short;
    }

    public void setDuty_title_short(String duty_title_short) {
        this.duty_title_short = duty_title_short;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTotal_course() {
        return total_course;
    }

    public void setTotal_course(int total_course) {
        this.total_course = total_course;
    }

    public int getTotal_period() {
        return total_period;
    }

    public void setTotal_period(int total_period) {
        this.total_period = total_period;
    }

    public String getTeacher_type() {
        return teacher_type;
    }

    public void setTeacher_type(String teacher_type) {
        this.teacher_type = teacher_type;
    }
}
