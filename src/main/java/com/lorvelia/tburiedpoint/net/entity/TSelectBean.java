// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.entity;
public class TSelectBean { public void setAppName(String s){} public void setAppVersion(String s){} public void setWidgetID(String s){} public void setNote(String s){} public void setUpdateUID(String s){} }
