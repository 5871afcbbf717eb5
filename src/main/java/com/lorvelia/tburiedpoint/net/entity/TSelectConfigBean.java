/*
 * Public fields, filled directly, name the widget whose saved config is fetched.
 */
package com.lorvelia.tburiedpoint.net.entity;

/**
 * The args of a config query: which widget of which app version.
 */
public class TSelectConfigBean {
    public String appName;
    public String appVersion;
    public String widgetID;
}
