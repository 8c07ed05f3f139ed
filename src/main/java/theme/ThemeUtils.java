package theme;

import android.content.Context;
import android.util.TypedValue;

/** Reads the current theme. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The colour resource that the theme gives the attribute (0 when it gives none). */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    /** The resource (a drawable, a colour) that the theme gives the attribute (0 when it gives none). */
    public static int resolveAttr(Context context, int attr) {
        return getThemeColor(context, attr);
    }
}
