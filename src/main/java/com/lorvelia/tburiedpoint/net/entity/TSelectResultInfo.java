/*
 * Parsed from a save reply; TSelectOneActivity checks the reply code and ignores this.
 */
package com.lorvelia.tburiedpoint.net.entity;

/**
 * The result of a save: the widget saved.
 */
public class TSelectResultInfo {
    public String widgetID;
}
