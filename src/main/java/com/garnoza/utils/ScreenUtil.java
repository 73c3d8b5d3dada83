/*
 * Holds static screen values that stay at 0 or null until something sets them. The two percent
 * getters return fixed numbers whatever the context, and logError passes straight to Log.e at
 * error level.
 */
package com.garnoza.utils;

import android.content.Context;
import android.util.Log;

/**
 * Screen values that SplashScreen works out once and the screens read.
 */
public class ScreenUtil {
    /** Screen width in pixels. */
    public static int screenWidth;
    /** Slide-menu width in pixels, also the distance a list row slides open. */
    public static int slideMenuWidth;
    /** Sort popup width in pixels. */
    public static int sortPopupWidth;
    /** Android API level. */
    public static int apiLevel;
    /** Folder of the image cache. */
    public static String imageCacheDir;

    /** Slide-menu width, in percent of the screen width. */
    public static int getSlideMenuWidthPercent(Context context) {
        // Fixed at 80, so on a 1080-pixel-wide screen the menu is 864 pixels.
        return 80;
    }

    /** Sort popup width, in percent of the screen width. */
    public static int getSortPopupWidthPercent(Context context) {
        return 60;
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
