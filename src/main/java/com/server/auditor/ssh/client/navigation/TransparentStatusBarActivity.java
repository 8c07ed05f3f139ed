/*
 * Base activity that styles the status bar from the stored theme and lets content draw behind the
 * system bars. Its static StatusBarStyler holds helpers that set or clear window flags and choose
 * light or dark system bar appearance, either from a color or from the current UI mode.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.server.auditor.ssh.client.app.TermiusStorage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import theme.StatusBarUtils;

public abstract class TransparentStatusBarActivity extends TermiusBasicActivity {
    public static final StatusBarStyler helper = new StatusBarStyler(null);

    /**
     * Subclasses can override this to pick another style; the default is the theme style saved in
     * TermiusStorage.
     */
    protected int getStatusBarStyle() {
        return TermiusStorage.getInstance().getThemeStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The styling is applied before super.onCreate, ahead of the base class's own creation
        // steps.
        StatusBarUtils.apply(this, getStatusBarStyle());
        super.onCreate(savedInstanceState);
        // With decor fitting turned off, the window draws under the status and navigation bars, so
        // layouts must apply the system insets themselves.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
    }

    public static final class StatusBarStyler {
        private StatusBarStyler() {
        }

        public StatusBarStyler(DefaultConstructorMarker marker) {
            this();
        }

        public final void setWindowFlag(Window win, int flags, boolean on) {
            Intrinsics.checkNotNullParameter(win, "win");
            WindowManager.LayoutParams attrs = win.getAttributes();
            if (on) {
                // Turning a mask on ORs it in, and turning it off ANDs with its complement. With
                // existing flags 0b0101, turning on 0b0010 gives 0b0111, and turning off 0b0100
                // gives 0b0001.
                attrs.flags = flags | attrs.flags;
            } else {
                attrs.flags = ~flags & attrs.flags;
            }
            win.setAttributes(attrs);
        }

        public final void applyInsetsAppearance(AppCompatActivity activity, boolean switchToDefaultSystemColors, int statusBarColor) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
            Intrinsics.checkNotNullExpressionValue(controller, "getInsetsController(acti…ctivity.window.decorView)");
            if (switchToDefaultSystemColors) {
                // On the default-colors path the color argument is ignored: when the masked uiMode
                // equals 16, both bars get light-bar appearance, and otherwise they get dark-bar
                // appearance.
                if ((activity.getResources().getConfiguration().uiMode & 48) == 16) {
                    controller.setAppearanceLightStatusBars(true);
                    controller.setAppearanceLightNavigationBars(true);
                    return;
                } else {
                    controller.setAppearanceLightStatusBars(false);
                    controller.setAppearanceLightNavigationBars(false);
                    return;
                }
            }
            // Otherwise a light color gets light-bar appearance and a dark color gets the
            // opposite, so the bar icons contrast with the bar color.
            if (!isDarkColor(statusBarColor)) {
                controller.setAppearanceLightStatusBars(true);
                controller.setAppearanceLightNavigationBars(true);
            } else {
                controller.setAppearanceLightStatusBars(false);
                controller.setAppearanceLightNavigationBars(false);
            }
        }

        private boolean isDarkColor(int color) {
            // A color counts as dark when its luminance is at most 0.5. White (1.0) gives 0 and is
            // light, black (0.0) gives 1 and is dark, and exactly 0.5 counts as dark.
            return ((double) (1 - ColorUtils.calculateLuminance(color))) >= 0.5d;
        }
    }
}
