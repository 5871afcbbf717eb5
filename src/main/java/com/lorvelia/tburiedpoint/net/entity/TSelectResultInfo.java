// SKELETON: compile-only, the owner replaces this file whole
package com.lorvelia.tburiedpoint.net.entity;
public class TSelectResultInfo {}
