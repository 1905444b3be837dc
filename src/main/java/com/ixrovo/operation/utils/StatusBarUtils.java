/*
 * Sets an activity's status bar to a colour given as hex text.
 */
package com.ixrovo.operation.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {
    /**
     * @param color ARGB in hex without '#', for example "ff27c161"
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        Window window = activity.getWindow();
        // The bar colour only shows once the translucent flag is off and the window draws the
        // system bar backgrounds; "ff27c161" becomes 0xFF27C161, and Color.parseColor throws
        // IllegalArgumentException on bad text.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + color));
    }
}
