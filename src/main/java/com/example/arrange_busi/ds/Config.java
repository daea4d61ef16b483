/*
 * Holds process-wide static settings: a commit batch size of 100, the device SDK level with a
 * below-Ice-Cream-Sandwich flag, and feature toggles.
 */
package com.example.arrange_busi.ds;

import android.os.Build;

public class Config {
	public final static int CommitCount = 100;
	
	public static Float defaultScale = 0f;
	public static int versioncode;
	
	public static int SDKLEVEL = Build.VERSION.SDK_INT;
	public static boolean isOldSdk = SDKLEVEL < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static boolean primaryEnabled = true;
	public static boolean secondaryEnabled = true;
	public static boolean debugFlag = false;
}
