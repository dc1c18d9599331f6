/*
 * Gson target for the recommended-subject response: a status code plus one Recommend_Category with
 * its subjects.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 专题推荐接口返回实体类
 */
public class RecommendSubjectBean {
    private int status;
    private Recommend_Category category;

    public int getStatus() {
        return status;
    }

    public Recommend_Category getCategory() {
        return category;
    }
}
