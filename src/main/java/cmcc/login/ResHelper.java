/*
 * Static shortcuts to strings, resources, screen size, colors and dimensions, each looked up
 * through the app context from SdkManager at call time.
 */
package cmcc.login;

import android.content.Context;
import android.content.res.Resources;

public class ResHelper {

  public static String getFormattedString(int stringRes, Object... format) {
    // The varargs are passed on as format arguments to the string resource.
    return getContext().getString(stringRes, format);
  }

  public static Resources getResources() {
    return getContext().getResources();
  }

  public static String getString(int stringRes) {
    return getContext().getString(stringRes);
  }

  public static int getScreenWidth() {
    return getResources().getDisplayMetrics().widthPixels;
  }

  public static int getColor(int color) {
    return getResources().getColor(color);
  }

  public static int getDimenPixels(int id) {
    // getDimensionPixelOffset truncates, so 10.7px gives 10.
    return getResources().getDimensionPixelOffset(id);
  }

  public static int getScreenHeight() {
    return getResources().getDisplayMetrics().heightPixels;
  }

  private static Context getContext() {
    return SdkManager.getAppContext();
  }
}
