/*
 * Write-only holder for the values of one save: app name, version, widget id, note and updateUID,
 * each set through its own setter. With no getters, the field names are what a reflective
 * serializer such as Gson would emit as keys.
 */
package com.lorvelia.tburiedpoint.net.entity;

/**
 * The args of a save: the widget and its note.
 */
public class TSelectBean {
    private String appName;
    private String appVersion;
    private String widgetID;
    private String note;
    private String updateUID;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setWidgetID(String widgetID) {
        this.widgetID = widgetID;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUpdateUID(String updateUID) {
        this.updateUID = updateUID;
    }
}
