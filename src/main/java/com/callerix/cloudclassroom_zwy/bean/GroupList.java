/*
 * Gson-filled group record with name, member count, introduction and a joined flag; every field is
 * read-only after parsing.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 组群（device/group!list.do 的 group[]）
 */
public class GroupList {
    private int id;
    private String group_name;
    private int user_count;
    private String introduction;
    /** 1 = 已加入, 0 = 未加入 */
    private int status;

    public int getId() {
        return id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getUser_count() {
        return user_count;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getStatus() {
        return status;
    }
}
