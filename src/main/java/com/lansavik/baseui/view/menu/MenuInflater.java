/*
 * Walks a menu XML resource's parser event by event and turns each item start tag, at any depth
 * and so also inside groups, into a MenuItem added to the given Menu. Attributes are read in the
 * android namespace, parse and read errors come out as InflateException, and the parser is closed
 * whether or not parsing succeeds.
 */
package com.lansavik.baseui.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a menu resource into a {@link Menu}: each {@code <item>} (also inside a group) with its
 * android:id, title, icon, visible, enabled and showAsAction (other than never: an action).
 */
public class MenuInflater {

    /**
     * Attributes are looked up only in this namespace, so attributes without the android prefix
     * are ignored.
     */
    private static final String NS = "http://schemas.android.com/apk/res/android";

    private final Context context;

    public MenuInflater(Context context) {
        this.context = context;
    }

    public void inflate(int menuRes, Menu menu) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(menuRes);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                // A title given as a string resource is loaded as text; otherwise the literal
                // attribute value is used, which is null when there is no title attribute.
                int titleRes = attrs.getAttributeResourceValue(NS, "title", 0);
                CharSequence title = titleRes != 0 ? res.getText(titleRes) : attrs.getAttributeValue(NS, "title");
                int iconRes = attrs.getAttributeResourceValue(NS, "icon", 0);
                // A missing id gives 0 and a missing icon gives a null drawable.
                MenuItem item = new MenuItem(attrs.getAttributeResourceValue(NS, "id", 0), title,
                        iconRes != 0 ? res.getDrawable(iconRes) : null);
                item.setVisible(attrs.getAttributeBooleanValue(NS, "visible", true));
                item.setEnabled(attrs.getAttributeBooleanValue(NS, "enabled", true));
                // Any non-zero showAsAction flags, such as ifRoom or always, make the item an
                // action; an absent attribute or never (0) leaves it off.
                item.setAction(attrs.getAttributeIntValue(NS, "showAsAction", 0) != 0);
                menu.add(item);
            }
        } catch (XmlPullParserException e) {
            throw new InflateException("Error inflating menu XML", e);
        } catch (IOException e) {
            throw new InflateException("Error inflating menu XML", e);
        } finally {
            parser.close();
        }
    }
}
