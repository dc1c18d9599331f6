package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 推荐栏目及其专题
 */
public class Recommend_Category {
    private List<Subject> subject;

    public List<Subject> getSubject() {
        return subject;
    }
}
