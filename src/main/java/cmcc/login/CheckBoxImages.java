package cmcc.login;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Names of a check box's two images, read from the items of its button selector.
 */
final class CheckBoxImages {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    String uncheckedName;
    String checkedName;

    /**
     * The defaults stand for the images the selector doesn't name, or all of them when the id is
     * no selector.
     */
    void load(int selector, String uncheckedDefault, String checkedDefault) {
        uncheckedName = uncheckedDefault;
        checkedName = checkedDefault;
        try {
            XmlResourceParser xml = ResHelper.getResources().getXml(selector);
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                int image = event == XmlPullParser.START_TAG && "item".equals(xml.getName())
                        ? xml.getAttributeResourceValue(ANDROID, "drawable", 0) : 0;
                if (image == 0) {
                    continue;
                }
                if (xml.getAttributeBooleanValue(ANDROID, "state_checked", false)) {
                    checkedName = ResHelper.getResources().getResourceEntryName(image);
                } else {
                    uncheckedName = ResHelper.getResources().getResourceEntryName(image);
                }
            }
        } catch (Exception e) {
            Logger.warn("Check box images of %s: %s", selector, e);
        }
    }
}
