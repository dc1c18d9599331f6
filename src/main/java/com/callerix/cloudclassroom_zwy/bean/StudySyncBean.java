/*
 * Wraps one StudySync with a status code. The nested data is reached through getStudy_sync and is
 * null when never set.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 学习同步接口返回实体类
 *
 */
public class StudySyncBean {
    private int status;

    private StudySync study_sync;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public StudySync getStudy_sync() {
        return study_sync;
    }

    public void setStudy_sync(StudySync study_sync) {
        this.study_sync = study_sync;
    }
}
