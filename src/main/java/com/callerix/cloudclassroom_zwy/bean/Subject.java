/*
 * Read-only subject record from Gson. SubjectListAdapter shows its name, shows a marker when type
 * is 2, and trims create_time to 10 characters.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 专题
 */
public class Subject {
    private int id;
    private String name;
    /** 2 = 微课 */
    private int type;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCreate_time() {
        return create_time;
    }
}
