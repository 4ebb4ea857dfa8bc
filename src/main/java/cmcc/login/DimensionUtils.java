/*
 * Converts between pixel and density-based units using display metrics from ResHelper's resources.
 */
package cmcc.login;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 单位转换工具类
 */
public class DimensionUtils {

    /**
     * 根据手机的分辨率从 px 的单位 转成为 sp
     */
    public static int pxToSp(float pxValue) {
        final float fontScale = ResHelper.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest for positive input: 31 px at scaledDensity
        // 2.0 gives 15.5 + 0.5, so 16.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 将 dp 转成为 px 单位。
     */
    static int dpToPx(int dp) {
        DisplayMetrics metrics = ResHelper.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
