/*
 * Every field, status included, is a String, so a status check must compare against the string
 * "0", not an int.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 用户状态接口返回实体类；status "0" = 被强制退出
 */
public class UserStatus {
    private String status;
    private String clientid;
    private String message;
    private String course_share;

    public String getStatus() {
        return status;
    }

    public String getClientid() {
        return clientid;
    }

    public String getMessage() {
        return message;
    }

    public String getCourse_share() {
        return course_share;
    }
}
