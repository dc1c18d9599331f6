/*
 * Describes one item carrying xUtils database annotations: DbUtils maps it to the table named by
 * @Table, uses the @Id field as the key column, and gives every other field except flag its own
 * column. It is also Serializable, which Directory relies on when it is serialized. Its fields
 * match Scorm's one for one, and its last five learning fields match Scorm_data and SyncData in
 * name and type.
 */
package com.callerix.cloudclassroom_zwy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

@Table(name = "miniread")
public class MiniRead implements Serializable {

    /**
     * Fixed serialization id. Changing it stops earlier serialized MiniRead objects from being
     * read back, including those nested in a Directory.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row, held in the column named id.
     */
    @Id(column = "id")
    private int id;

    @Transient
    private boolean flag;

    /**
     * Stored as an int, while sco_id and course_sco_id below are strings. No link between them is
     * checked here.
     */
    private int course_id;

    private String sco_id;

    private String sco_name;

    private String sco_url;

    private String course_sco_id;

    /**
     * Kept as text, and nothing here parses or checks its format.
     */
    private String last_learn_time;

    /**
     * session_time, lesson_location, learn_times and duration are plain ints with no range check,
     * so zero or negative values are stored as given.
     */
    private int session_time;

    private int lesson_location;

    private int learn_times;

    private int type;

    private String group_id;

    private int duration;


    //=========================get/set======================
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getSco_id() {
        return sco_id;
    }

    public void setSco_id(String sco_id) {
        this.sco_id = sco_id;
    }

    public String getSco_name() {
        return sco_name;
    }

    public void setSco_name(String sco_name) {
        this.sco_name = sco_name;
    }

    public String getSco_url() {
        return sco_url;
    }

    public void setSco_url(String sco_url) {
        this.sco_url = sco_url;
    }

    public String getCourse_sco_id() {
        return course_sco_id;
    }

    public void setCourse_sco_id(String course_sco_id) {
        this.course_sco_id = course_sco_id;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
