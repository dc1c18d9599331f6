/*
 * Wraps a list of SyncData entries. The list is null until setScorm_data is called.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.util.List;

public class SyncDataClass {
    private List<SyncData> scorm_data;

    public List<SyncData> getScorm_data() {
        return scorm_data;
    }

    public void setScorm_data(List<SyncData> scorm_data) {
        this.scorm_data = scorm_data;
    }
}
