/*
 * Read-only channel record filled by Gson. PopupWindowAdapter shows its name, and id and
 * channel_type are exposed for callers.
 */
package com.callerix.cloudclassroom_zwy.bean;

/**
 * 频道（device/channel.do 的 channel[]）
 */
public class Channel1 {
    private int id;
    private String name;
    private int channel_type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getChannel_type() {
        return channel_type;
    }
}
