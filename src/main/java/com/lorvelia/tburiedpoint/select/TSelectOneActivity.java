// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.select;
public class TSelectOneActivity extends android.app.Activity {}
