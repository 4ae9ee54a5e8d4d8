/*
 * Gives each key its own bit so one int can hold every key pressed at once. Digits use bits 0 to
 * 9, arrows 10 to 13, select, soft keys and cancel 14 to 17, and star and pound 18 and 19.
 */
package com.melrabex.j2me.deviceConstant;

public interface KEY
{
	
	public static final int NUM0 = 1;
	public static final int NUM1 = 2;
	public static final int NUM2 = 4;
	public static final int NUM3 = 8;
	public static final int NUM4 = 16;
	public static final int NUM5 = 32;
	public static final int NUM6 = 64;
	public static final int NUM7 = 128;
	public static final int NUM8 = 256;
	public static final int NUM9 = 512;
	
	public static final int UP = 1024;
	public static final int DOWN = 2048;
	public static final int LEFT = 4096;
	public static final int RIGHT = 8192;
	public static final int SELECT = 16384;
	public static final int SOFT_L = 32768;
	public static final int SOFT_R = 65536;

	public static final int STAR = 262144;
	public static final int POUND = 524288;
	
	public static final int CANCEL = 131072;
	
	/**
	 * FIRE is 16384|32 = 16416, so (keys & FIRE) != 0 holds for either select or 5. The MENU masks
	 * below pair each arrow with its digit in the same way.
	 */
	public static final int FIRE = SELECT|NUM5;

	public static final int MENU_UP = UP|NUM2;
	public static final int MENU_DOWN = DOWN|NUM8;
	public static final int MENU_LEFT = LEFT|NUM4;
	public static final int MENU_RIGHT = RIGHT|NUM6;
	
}
