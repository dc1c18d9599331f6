/*
 * Logged-in user record read by Gson, with read-only id, uuid, real name, avatar, status and
 * client id. It is Serializable with a fixed serialVersionUID, so it can be stored or passed
 * through Java serialization.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;

/**
 * 用户信息（Login.user）
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String uuid;
    private String realname;
    private String avatar;
    private int status;
    private String clientid;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }

    public String getClientid() {
        return clientid;
    }
}
