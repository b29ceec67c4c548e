/*
 * Process-wide mutable static settings; the numbers start at zero, the flag at false and the
 * scroll mode at null until assigned.
 */
package com.seltarel.activity;

public class CommonValues {
	public static int browserResolutionScale = 0;
	public static boolean displayToolTips = false;
	public static int numberOfTimesToolTipsHaveBeenDisplayed = 0;

	public static ScrollMode currentPageScrollMode;
}
