/*
 * Holds a status code and a list of Unelective items, with a no-argument constructor and plain
 * accessors. The list is null until set.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

public class UnelectiveBean {

    private int status;
    private List<Unelective> unelective;

    public UnelectiveBean() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Unelective> getUnelective() {
        return unelective;
    }

    public void setUnelective(List<Unelective> unelective) {
        this.unelective = unelective;
    }

}
