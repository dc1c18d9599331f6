/*
 * Holds a status code and two separate lists of Elective items. Because both lists share one
 * element type, the same item can sit in either without conversion, and each list stays null until
 * set.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 课程订阅
 *
 */
public class ElectiveBean {

    /**
     * 返回状态码status
     */
    private int status;
    /**
     * 区域选修
     */
    private List<Elective> elective;
    /**
     * 全部课程
     */
    private List<Elective> unelective;

    public ElectiveBean() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Elective> getElective() {
        return elective;
    }

    public void setElective(List<Elective> elective) {
        this.elective = elective;
    }

    public List<Elective> getUnelective() {
        return unelective;
    }

    public void setUnelective(List<Elective> unelective) {
        this.unelective = unelective;
    }
}
