/*
 * Read-only notice from Gson; its id is the value MyDbHelper.getIsRead looks up in notice_read.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 通知消息
 */
public class Notice {
    private int id;
    private String content;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
