/*
 * Plain data object whose id and name are filled by Gson; it has no setters.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 学科分类（Gson: category_group[].category[]）
 */
public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
