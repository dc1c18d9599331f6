/*
 * Pairs a title with a list of any type. The two-argument constructor keeps the given list itself,
 * not a copy.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 列表数据实体类
 *
 */
@SuppressWarnings("rawtypes")
public class ListBean<T> {
    public String title;
    public List<T> list;

    public ListBean() {
    }

    public ListBean(String title, List<T> list) {
        this.title = title;
        this.list = list;
    }

}
