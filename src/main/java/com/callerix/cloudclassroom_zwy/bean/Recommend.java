/*
 * Holds one status code and four recommendation parts: two lists, a single RecommendTeacher and a
 * list of Recommend_Category. Each part is independent and has its own setter, so a reader of a
 * partly filled object gets null for any part that was never set.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 浏览主标签它下Item类
 *
 */
public class Recommend {

    /** 推荐状态码 */
    private int status;

    /** 推荐课程 */
    private List<RecommendBig> recommend_big;

    /** 推荐企业文化 */
    private List<RecommendSmall> recommend_small;

    /** 推荐教师 */
    private RecommendTeacher recommend_teacher;

    /** 推荐主子栏目 */
    private List<Recommend_Category> category;

    /**
     * Leaves every field at its default, so status is 0 and all four parts are null.
     */
    public Recommend() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RecommendBig> getRecommend_big() {
        return recommend_big;
    }

    public void setRecommend_big(List<RecommendBig> recommend_big) {
        this.recommend_big = recommend_big;
    }

    public List<RecommendSmall> getRecommend_small() {
        return recommend_small;
    }

    public void setRecommend_small(List<RecommendSmall> recommend_small) {
        this.recommend_small = recommend_small;
    }

    /**
     * Returns a single teacher entry rather than a list, unlike the other recommendation parts.
     */
    public RecommendTeacher getRecommend_teacher() {
        return recommend_teacher;
    }

    public void setRecommend_teacher(RecommendTeacher recommend_teacher) {
        this.recommend_teacher = recommend_teacher;
    }

    public List<Recommend_Category> getCategory() {
        return category;
    }

    public void setCategory(List<Recommend_Category> category) {
        this.category = category;
    }
}
