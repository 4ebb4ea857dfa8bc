/*
 * Reads a compiled XML resource once from start to end. For each start tag carrying a nonzero id
 * resource, it hands the parser, positioned on that tag, to every ViewAttrParser whose matches
 * accepts the id, so several parsers may handle the same tag. parseXml is the entry point and
 * prints parse or I/O errors instead of throwing them.
 */
package cmcc.login;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析 xml 资源，把带 id 属性的元素分发给各个 ViewAttrParser。
 */
public class XmlElementDispatcher {
    /**
     * 解析 xml，为各个 ViewAttrParser 分配任务。分发过程线性的
     *
     * @throws XmlPullParserException 解析失败
     * @throws IOException            IO 失败
     */
    private void dispatchElements(int layout, ViewAttrParser... parsers) throws XmlPullParserException, IOException {
        XmlResourceParser xml = ResHelper.getResources().getXml(layout);
        try {
            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    int id = readIdAttribute(xml);
                    if (id != 0) {
                        for (ViewAttrParser parser : parsers) {
                            if (parser.matches(id)) {
                                parser.parseAttributes(xml);
                            }
                        }
                    }
                }
                xml.next();
            }
        } finally {
            // Closing in finally releases the resource parser even when a ViewAttrParser throws.
            xml.close();
        }
    }

    public void parseXml(int resLayout, ViewAttrParser... parsers) {
        try {
            dispatchElements(resLayout, parsers);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据属性名称 id 读取属性的值
     */
    static int readIdAttribute(XmlResourceParser xml) {
        int count = xml.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = xml.getAttributeName(i);
            if (name.equals("id")) {
                // Returns 0 when the value is not a resource reference, which the caller treats as
                // no id; only the first attribute named id is read.
                return xml.getAttributeResourceValue(i, 0);
            }
        }

        return 0;
    }
}
