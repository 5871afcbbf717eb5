// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.manager;
public class TWindowManager { public static android.view.WindowManager.LayoutParams param; public static TWindowManager getInstance(){return null;} public void init(android.app.Application a){} public void setSelected(boolean s){} }
