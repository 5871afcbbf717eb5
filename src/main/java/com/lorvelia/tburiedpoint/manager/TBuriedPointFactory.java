// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.manager;
public class TBuriedPointFactory { public static TBuriedPointFactory getInstance(){return null;} public void init(android.app.Application a){} public void setDebug(boolean d){} public boolean isDebug(){return false;} public void setUid(String u){} public void setSelected(boolean s){} public boolean isSelected(){return false;} public String getUid(){return null;} public void onCustomEvent(android.content.Context c, String t, java.util.Map r, java.util.Map e){} }
