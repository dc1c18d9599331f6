package com.callerix.cloudclassroom_zwy.bean;

/**
 * 必修、选修学习进度条实体类
 *
 */
public class ClassStudyProgressBean {

    /** 状态码 */
    public int status;

    /** 用户学分 */
    public int user_score;

    /** 必修课程总学时 */
    public int requiredNum;

    /** 选修课程总学时 */
    public int electiveNum;

    /** 必修课程完成学时 */
    public int requiredCompletedNum;

    /** 选修课程完成学时 */
    public int electiveCompletedNum;

    /** 必修课应完成学时 */
    public int requiredShouldCompletedNum;

    /** 选修课应完成学时 */
    public int electiveShouldCompletedNum;

}
