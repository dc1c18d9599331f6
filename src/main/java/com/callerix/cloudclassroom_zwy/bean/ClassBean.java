/*
 * Carries a status code and three lists of the nested Data type. Fields are public with no
 * accessors or checks, so any list may be null and status is 0 until assigned.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级数据实体类
 *
 */
public class ClassBean {

    public int status;

    public List<Data> completeClasses;
    public List<Data> notCompleteClasses;
    public List<Data> notSignClasses;

    public ClassBean() {
    }

    /**
     * A single class record that can be serialized as a whole. Values such as requiredperiod and
     * sumperiod are held as strings, and nothing here parses them.
     */
    public static class Data implements Serializable {

        public String id;
        public String start;
        public String end;
        public String class_name;
        public String training_type;
        public String requiredperiod;
        public String electiveperiod;
        public String sumperiod;
        public String uuid;
        public int status;
        public int class_exam;
        public String class_image;
        public int usernum;
        public String introduction;
        public int coursenum;
        public int sign_open;
        public int sign_verify;

        /**
         * 0未完成，1已完成
         */
        public int is_complete;

    }
}
