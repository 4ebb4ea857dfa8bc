/*
 * Base for parsers that read XML view attributes and apply them to one kind of view.
 * parseAttributes passes each attribute's name, raw value and resource id to the subclass's
 * setAttribute. The static helpers turn attribute strings into colors, strings, dp and sp sizes,
 * and fall back to a default on any failure; a value of "@" followed by digits is treated as a
 * resource id.
 */
package cmcc.login;

import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.DisplayMetrics;

abstract class ViewAttrParser {
    /**
     * Screen height in dp, computed once at class load, so later size changes are not reflected.
     */
    protected static final int screenHeight = computeScreenHeight();

    abstract void setAttribute(String name, String value, int resId);

    abstract boolean matches(int viewId);

    static int computeScreenHeight() {
        DisplayMetrics metrics = ResHelper.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    static int parseColor(String color, int def) {
        try {
            if (color.startsWith("@")) {
                // For example, "@123" is looked up as color resource 123, "#FF0000" goes to
                // Color.parseColor, and a bad value or a null returns def.
                return ResHelper.getResources().getColor(Integer.parseInt(color.replace("@", "")));
            }
            return Color.parseColor(color);
        } catch (Throwable t) {
            t.printStackTrace();
            return def;
        }
    }

    /**
     * @return the referenced string for '@id' values, otherwise the value itself
     */
    static String parseString(String value, int def) {
        try {
            // On failure, def is resolved as a string resource, so def is a resource id, not
            // fallback text.
            return value.startsWith("@") ? ResHelper.getString(Integer.parseInt(value.replace("@", "")))
                    : value;
        } catch (Throwable t) {
            t.printStackTrace();
            return ResHelper.getString(def);
        }
    }

    /**
     * @return the value without 'dip', the converted '@id' dimension, or the default
     */
    static int parseDimen(String dimen, int def) {
        try {
            if (dimen.endsWith("dip")) {
                // For example, "16.5dip" gives 16, truncated; resource dimensions are read in
                // pixels and converted back to dp; any other form returns def.
                return (int) Float.parseFloat(dimen.replace("dip", ""));
            }

            if (dimen.startsWith("@")) {
                int px = ResHelper.getDimenPixels(Integer.parseInt(dimen.replace("@", "")));
                // Adding 0.5 before the cast rounds to the nearest dp: 33 px at density 2.0 gives
                // 17.
                return (int) (px / ResHelper.getResources().getDisplayMetrics().density + 0.5f);
            }
        } catch (Throwable t) {
            t.printStackTrace();

            return def;
        }

        return def;
    }

    /**
     * @return the value without 'sp', the converted '@id' dimension, or the default
     */
    static int parseSp(String dimen, int def) {
        try {
            if (dimen.endsWith("sp")) {
                // For example, "14sp" gives 14; a resource dimension goes through
                // DimensionUtils.pxToSp.
                return (int) Float.parseFloat(dimen.replace("sp", ""));
            }
            if (dimen.startsWith("@")) {
                int px = ResHelper.getDimenPixels(Integer.parseInt(dimen.replace("@", "")));
                return DimensionUtils.pxToSp(px);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return def;
        }

        return def;
    }

    void parseAttributes(XmlResourceParser parser) {
        // The resource id is 0 when the attribute is not a resource reference.
        for (int i = 0, n = parser.getAttributeCount(); i < n; ++i) {
            setAttribute(parser.getAttributeName(i),
                    parser.getAttributeValue(i),
                    parser.getAttributeResourceValue(i, 0));
        }
    }

    /**
     * Returns the given name when resId has no entry name, such as the 0 given for a literal
     * attribute.
     */
    static String resourceName(int resId, String name) {
        try {
            return ResHelper.getResources().getResourceEntryName(resId);
        } catch (Throwable t) {
            t.printStackTrace();
            return name;
        }
    }
}
