/*
 * Read from a reply's data; TSelectOneActivity uses only note, to fill its box.
 */
package com.lorvelia.tburiedpoint.net.entity;

/**
 * A widget's saved config.
 */
public class TSelectConfigInfo {
    public String widgetID;
    public String note;
    public String updateUID;
}
