/*
 * A recommended category with id and name. getSubject returns the Subject list as parsed, in the
 * form SubjectListAdapter accepts.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 推荐栏目及其专题
 */
public class Recommend_Category {
    private int id;
    private String name;
    private List<Subject> subject;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Subject> getSubject() {
        return subject;
    }
}
