/*
 * Generic holder of a status and two lists of the same caller-chosen element type.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

@SuppressWarnings("rawtypes")
public class CourseTBean<T> {

    /** 状态 */
    public int status;
    /** 用户课程 */
    public List<T> course;
    /** 用户收藏课程 */
    public List<T> user_course;

}
