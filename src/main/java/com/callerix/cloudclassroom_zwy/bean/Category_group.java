/*
 * Gson-filled group of categories with a display name. getCategory returns the list as parsed,
 * which stays null if the JSON has no category array.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 学科分类组（Gson: category_group[]）
 */
public class Category_group {
    private String group_name;
    private List<Category> category;

    public String getGroup_name() {
        return group_name;
    }

    public List<Category> getCategory() {
        return category;
    }
}
