/*
 * Gson target for the subject list response: a status code plus the Subject array.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

/**
 * 专题列表接口返回实体类
 */
public class SubjectBean {
    private int status;
    private List<Subject> subject;

    public int getStatus() {
        return status;
    }

    public List<Subject> getSubject() {
        return subject;
    }
}
