/*
 * Bundles a login result: a status, a uuid string, a User and a class-teacher marker, each behind
 * a plain getter and setter with no checks.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;

/**
 * 登录接口返回状态实体类
 *
 */
public class Login implements Serializable {

    /**
     * Explicit serialization id, so stored Login objects stay readable while it is unchanged.
     * Serializing a Login also serializes its User, which must then be Serializable too.
     */
    private static final long serialVersionUID = -6572533404300461015L;

    /**
     * 返回状态码status
     */
    private int status;

    /**
     * 唯一标示符uuid
     */
    private String system_uuid;

    /**
     * 用户信息
     */
    private User user;

    /**
     * 判断是否是班主任
     */
    private String is_class_teacher;

    public Login() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSystem_uuid() {
        return system_uuid;
    }

    public void setSystem_uuid(String system_uuid) {
        this.system_uuid = system_uuid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getIs_class_teacher() {
        return is_class_teacher;
    }

    public void setIs_class_teacher(String is_class_teacher) {
        this.is_class_teacher = is_class_teacher;
    }

}
