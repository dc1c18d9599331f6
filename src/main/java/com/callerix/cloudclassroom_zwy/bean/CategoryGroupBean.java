/*
 * Holds a status code and a list of Category_group entries with no logic of its own, so an unset
 * list stays null and an unset status stays 0.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

public class CategoryGroupBean {
    private List<Category_group> category_group;
    private int status;

    public CategoryGroupBean() {
    }

    public List<Category_group> getCategory_group() {
        return category_group;
    }

    public void setCategory_group(List<Category_group> category_group) {
        this.category_group = category_group;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
