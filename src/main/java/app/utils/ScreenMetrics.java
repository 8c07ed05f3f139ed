/*
 * Reads the activity's default display metrics once at construction, exposes the scaled density
 * and offers a static dp-to-pixel conversion.
 */
package app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    private float density;
    private float scaledDensity;
    private int screenWidth;
    private int screenHeight;

    public ScreenMetrics(Activity currentActivity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        scaledDensity = displayMetrics.scaledDensity;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public static int dpToPx(int dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: density 1.5 and dp 3 give 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public float getScaledDensity() {
        return scaledDensity;
    }
}
