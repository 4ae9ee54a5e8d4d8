/*
 * Screen size 128x160 and this handset's raw key codes. Digits report 48 to 57, star reports 42
 * and pound reports 35, the same as their character codes.
 */
package com.melrabex.j2me.deviceConstant;

public interface DeviceConstant_NK_128X160
{
	
	
	
	public static final int WIDTH = 128; 			// Screen Width
	
	public static final int HEIGHT = 160; 			// Screen Height
	
	
	public static final int CANVAS_NUM0 = 48;
	
	public static final int CANVAS_NUM1 = 49;
	
	public static final int CANVAS_NUM2 = 50;
	
	public static final int CANVAS_NUM3 = 51;
	
	public static final int CANVAS_NUM4 = 52;
	
	public static final int CANVAS_NUM5 = 53;
	
	public static final int CANVAS_NUM6 = 54;
	
	public static final int CANVAS_NUM7 = 55;
	
	public static final int CANVAS_NUM8 = 56;
	
	public static final int CANVAS_NUM9 = 57;
	
	/**
	 * Arrows, select, the two soft keys and cancel take the negative codes -1 to -8, so a negative
	 * key code is always one of these keys.
	 */
	public static final int CANVAS_UP = -1;			
	
	public static final int CANVAS_DOWN = -2;
	
	public static final int CANVAS_LEFT = -3;
	
	public static final int CANVAS_RIGHT = -4;
	
	public static final int CANVAS_SELECT = -5;
	
	public static final int CANVAS_SOFT_L = -6;
	
	public static final int CANVAS_SOFT_R = -7;
	
	public static final int CANVAS_CANCEL = -8;
	
	public static final int CANVAS_STAR = 42;
	
	public static final int CANVAS_POUND = 35;
	
	

	
}
