// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.entity;
public class TSelectConfigBean { public String appName; public String appVersion; public String widgetID; }
