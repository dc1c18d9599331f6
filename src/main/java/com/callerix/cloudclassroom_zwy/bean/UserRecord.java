/*
 * Wraps one UserRecordData with a status code, and its data field stays null until setData runs.
 * The nested class keeps all its values as strings. Its count fields start as "0" so that a fresh
 * object yields a parseable number, while the id fields stay null.
 */
package com.callerix.cloudclassroom_zwy.bean;

public class UserRecord {
    private int status;

    private UserRecordData data;

    public UserRecordData getData() {
        return data;
    }

    public void setData(UserRecordData data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested class, so it can be created without an enclosing UserRecord instance.
     */
    public static class UserRecordData{
        /**
         * id, user_id and record_year have no default and stay null until set.
         */
        private String id;

        private String user_id;

        private String record_year;

        /**
         * Each count field defaults to "0". For example, a fresh object returns "0" from
         * getClazz_number, and Integer.parseInt on that gives 0. A setter can replace it with any
         * text, null included.
         */
        private String clazz_number = "0";

        private String course_duration = "0";

        private String course_other_duration = "0";

        private String other_clazz_number = "0";

        private String other_course_number = "0";

        private String course_number = "0";

        /**
         * Getters return the field as stored, so the default "0" lasts only until a setter changes
         * it.
         */
        public String getCourse_number() {
            return course_number;
        }

        public void setCourse_number(String course_number) {
            this.course_number = course_number;
        }

        public String getClazz_number() {
            return clazz_number;
        }

        public void setClazz_number(String clazz_number) {
            this.clazz_number = clazz_number;
        }

        public String getCourse_duration() {
            return course_duration;
        }

        public void setCourse_duration(String course_duration) {
            this.course_duration = course_duration;
        }

        public String getCourse_other_duration() {
            return course_other_duration;
        }

        public void setCourse_other_duration(String course_other_duration) {
            this.course_other_duration = course_other_duration;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOther_clazz_number() {
            return other_clazz_number;
        }

        public void setOther_clazz_number(String other_clazz_number) {
            this.other_clazz_number = other_clazz_number;
        }

        public String getOther_course_number() {
            return other_course_number;
        }

        public void setOther_course_number(String other_course_number) {
            this.other_course_number = other_course_number;
        }

        public String getRecord_year() {
            return record_year;
        }

        public void setRecord_year(String record_year) {
            this.record_year = record_year;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
