/*
 * Single instance that owns the current element set and a Picasso that can read files from the
 * app's files folder. install unpacks a style package into the base folder. loadInstalled then
 * parses its element file into a new set: it maps each tag and name to an element class, creates
 * the element by reflection and copies the attributes onto it. Without an element file it builds a
 * default layout scaled by screen density. getElementSet and the swap in loadInstalled share the
 * instance lock, so readers always see a whole set.
 */
package com.lansavik.module.lockscreen.registry;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.bean.element.IElement;
import com.lansavik.module.lockscreen.bean.element.IElementGroup;
import com.lansavik.module.lockscreen.bean.element.ITouchElement;
import com.lansavik.module.lockscreen.bean.element.ImageElement;
import com.lansavik.module.lockscreen.bean.element.LockBackground;
import com.lansavik.module.lockscreen.bean.element.LockBattery;
import com.lansavik.module.lockscreen.bean.element.LockCalendar;
import com.lansavik.module.lockscreen.bean.element.LockElement;
import com.lansavik.module.lockscreen.bean.element.LockTime;
import com.lansavik.module.lockscreen.bean.element.LockWeather;
import com.lansavik.module.lockscreen.bean.element.NotificationElement;
import com.lansavik.module.lockscreen.bean.element.TextElement;
import com.lansavik.module.lockscreen.bean.element.UnlockMethod;
import com.lansavik.modules.lockscreen.LockscreenConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The elements of the installed lock screen style. A style is a zip package holding
 * {@code config/screen_elements.xml} and the pictures it names under {@code picture/}; it is
 * installed into the app's files folder under {@link LockscreenConfig#BASE_DIR}. The element file:
 * <pre>
 * &lt;screen&gt;
 *   &lt;Time name="HourDecade" x="40" y="120" textSize="60" textColor="#ffffffff"/&gt;
 *   &lt;Background image="bg.jpg"/&gt;
 *   &lt;Unlock touchTop="-300" touchAction="1"/&gt;
 * &lt;/screen&gt;
 * </pre>
 * Tags Time, Weather, Battery and Calendar name an element of that group; Background, Unlock and
 * Notifications are single elements. Without an installed style the built-in one is used.
 */
public class ElementRegistry {

    private static ElementRegistry instance;

    private final Context context;
    /**
     * Null until it is first asked for or loaded; it is replaced whole and never edited here.
     */
    private ElementSet elementSet;
    private Picasso picasso;

    private ElementRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ElementRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ElementRegistry(context);
        }
        return instance;
    }

    /** The app's context, once the registry was asked for. */
    public static synchronized Context getContext() {
        // Null until getInstance has been called once.
        return instance != null ? instance.context : null;
    }

    public static Logger logger() {
        return Logger.getWarnings();
    }

    /** The current elements; the built-in style until a style is loaded. */
    public synchronized ElementSet getElementSet() {
        // Built lazily, so the default layout, which reads the display metrics, is made only when
        // no style was loaded first.
        if (elementSet == null) {
            elementSet = defaultElements();
        }
        return elementSet;
    }

    /** Picasso that also reads "data_file://" URIs, files of the app's files folder. */
    public synchronized Picasso getPicasso() {
        if (picasso == null) {
            // Built once and cached. The added handler serves only data_file URIs and leaves every
            // other scheme to Picasso's own handlers.
            picasso = new Picasso.Builder(context).addRequestHandler(new RequestHandler() {
                @Override
                public boolean canHandleRequest(Request data) {
                    return "data_file".equals(data.uri.getScheme());
                }

                @Override
                public Result load(Request request, int networkPolicy) throws IOException {
                    Uri uri = request.uri;
                    File file = new File(context.getFilesDir(), uri.getAuthority() + uri.getPath());
                    return new Result(new FileInputStream(file), Picasso.LoadedFrom.DISK);
                }
            }).build();
        }
        return picasso;
    }

    private File baseDir() {
        // The constant is appended as text, with no separator added between it and the files
        // folder.
        return new File(context.getFilesDir().getAbsolutePath() + LockscreenConfig.BASE_DIR);
    }

    /** Unpacks the style package at {@code path} ("/android_asset/..." or a file) over the installed style. */
    public void install(String path) throws IOException {
        String asset = "/android_asset/";
        // Example: "/android_asset/lock/style.zip" opens the asset lock/style.zip; any other path
        // is read as a file.
        InputStream in = path.startsWith(asset) ? context.getAssets().open(path.substring(asset.length()))
                : new FileInputStream(path);
        File base = baseDir();
        File config = new File(base, "config/screen_elements.xml");
        ZipInputStream zip = new ZipInputStream(in);
        try {
            // Deleting the old element file first means the check after unpacking proves this
            // package supplied one. Other files from an earlier style stay in place and are
            // overwritten only where names repeat.
            config.delete();
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(base, entry.getName());
                // Entries whose canonical path falls outside the base folder, such as names with
                // .. segments, are skipped. The separator suffix also excludes the base folder
                // itself.
                if (!out.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created because a package may list files without their folder
                // entries.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // Copies the current entry in 8 KB chunks until read reports the end of the
                    // entry.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the asset or file stream beneath it.
            zip.close();
        }
        // The files already written stay on disk when this throws.
        if (!config.exists()) {
            throw new IOException("no config/screen_elements.xml in " + path);
        }
    }

    /** Reads the installed style's element file (the built-in style when there is none) as the current elements. */
    public void loadInstalled() throws Exception {
        File config = new File(baseDir(), "config/screen_elements.xml");
        // Parsing happens outside the lock, so readers are not held up by file reading. Any parse
        // error propagates and leaves the current set unchanged.
        ElementSet set = config.exists() ? parse(config) : defaultElements();
        synchronized (this) {
            elementSet = set;
        }
    }

    private ElementSet parse(File file) throws Exception {
        ElementSet set = new ElementSet();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        InputStream in = new FileInputStream(file);
        try {
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Depth 2 selects the direct children of the root; the root itself and anything
                // nested deeper are ignored.
                if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
                    continue;
                }
                // A missing name attribute becomes an empty string. The clock and weather groups
                // reject it with a warning, so the tag is skipped.
                Class<? extends IElement> cls = elementClass(parser.getName(), attr(parser, "name", ""));
                if (cls != null) {
                    // Each class needs an accessible no-argument constructor, and a newInstance
                    // failure stops the whole parse.
                    set.add(apply(cls.newInstance(), parser));
                }
            }
        } finally {
            in.close();
        }
        return set;
    }

    /**
     * Single-element tags map straight to a class, and group tags pass the name on to their group.
     * Unknown tags log a warning and yield null.
     */
    private static Class<? extends IElement> elementClass(String tag, String name) {
        IElementGroup group = null;
        switch (tag) {
            case "Background":
                return LockBackground.class;
            case "Unlock":
                return UnlockMethod.class;
            case "Notifications":
                return NotificationElement.class;
            case "Time":
                group = new LockTime();
                break;
            case "Weather":
                group = new LockWeather();
                break;
            case "Battery":
                group = new LockBattery();
                break;
            case "Calendar":
                group = new LockCalendar();
                break;
            default:
                logger().warn("未知类型: " + tag);
                return null;
        }
        return group.getElementClass(name);
    }

    private static String attr(XmlPullParser parser, String name, String def) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : def;
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        // The default also goes through String.valueOf, so one parse path serves both cases. A
        // non-numeric attribute throws NumberFormatException and aborts loading.
        return Integer.parseInt(attr(parser, name, String.valueOf(def)));
    }

    private static IElement apply(IElement element, XmlPullParser parser) {
        element.setX(intAttr(parser, "x", 0));
        element.setY(intAttr(parser, "y", 0));
        // Width and height default to the element's own values, which start as MATCH_PARENT for
        // LockElement subclasses.
        element.setWidth(intAttr(parser, "width", element.getWidth()));
        element.setHeight(intAttr(parser, "height", element.getHeight()));
        if (element instanceof LockElement) {
            ((LockElement) element).setGravity(intAttr(parser, "gravity", 0));
        }
        if (element instanceof TextElement) {
            TextElement text = (TextElement) element;
            String color = attr(parser, "textColor", "");
            // Color.parseColor accepts forms such as #ffffffff and throws on anything it cannot
            // read.
            if (!TextUtils.isEmpty(color)) {
                text.setTextColor(Color.parseColor(color));
            }
            // textSize is always set, to 0 when the attribute is absent.
            text.setTextSize(intAttr(parser, "textSize", 0));
        }
        String image = attr(parser, "image", "");
        // The image attribute is read for every tag but is used only by image elements.
        if (element instanceof ImageElement && !TextUtils.isEmpty(image)) {
            ((ImageElement) element).setImageUri(ImageElement.buildPictureUri(image));
        }
        if (element instanceof ITouchElement) {
            ITouchElement touch = (ITouchElement) element;
            // Each touch edge and the action default to 0 when absent.
            touch.setTouchLeft(intAttr(parser, "touchLeft", 0));
            touch.setTouchTop(intAttr(parser, "touchTop", 0));
            touch.setTouchRight(intAttr(parser, "touchRight", 0));
            touch.setTouchBottom(intAttr(parser, "touchBottom", 0));
            touch.setTouchAction(intAttr(parser, "touchAction", 0));
        }
        return element;
    }

    /** The built-in style: background, unlock by swiping up, clock, date, battery and notifications. */
    private ElementSet defaultElements() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density is truncated to an integer of at least 1, so 1.5 becomes 1, 2.75 becomes 2 and
        // 0.75 becomes 1. Every offset below is multiplied by it.
        int density = Math.max(1, (int) metrics.density);
        ElementSet set = new ElementSet();
        LockBackground background = new LockBackground();
        // The background covers the screen in raw pixels and is drawn from a drawable resource URI
        // of this app.
        background.setWidth(metrics.widthPixels);
        background.setHeight(metrics.heightPixels);
        background.setImageUri("android.resource://" + context.getPackageName() + "/drawable/lock_bg_default");
        set.add(background);
        UnlockMethod unlock = new UnlockMethod(0, -120 * density);
        unlock.setTouchAction(1);
        set.add(unlock);
        String[] time = {"HourDecade", "HourUnit", "MinuteDecade", "MinuteUnit", "AmPm"};
        LockTime times = new LockTime();
        for (int i = 0; i < time.length; i++) {
            TextElement digit = (TextElement) newElement(times.getElementClass(time[i]));
            // x is 24, plus 36 per digit, plus 12 from the minutes on: 24, 60, 108, 144 and 180,
            // times density, which leaves a gap between the hours and the minutes.
            digit.setX((24 + i * 36 + (i >= 2 ? 12 : 0)) * density);
            digit.setY(80 * density);
            // The four digits use size 56 and the AM/PM label uses 18.
            digit.setTextSize(i < 4 ? 56 : 18);
            digit.setTextColor(Color.WHITE);
            set.add(digit);
        }
        String[][] others = {{"Calendar", "CalendarGre"}, {"Calendar", "CalendarLunar"},
                {"Battery", "BatteryStateIcon"}, {"Battery", "BatteryChargeText"}, {"Battery", "BatteryPercentText"}};
        for (int i = 0; i < others.length; i++) {
            // Group names go through the same lookup as the element file, so an unknown name would
            // make newElement throw.
            LockElement element = (LockElement) newElement(elementClass(others[i][0], others[i][1]));
            element.setX(24 * density);
            // Rows step by 24, so y is 170, 194, 218, 242 and 266, times density.
            element.setY((170 + i * 24) * density);
            if (element instanceof TextElement) {
                ((TextElement) element).setTextSize(16);
                ((TextElement) element).setTextColor(Color.WHITE);
            } else {
                // An element that is not text gets a 20 by 20 box at x 124 and y 242, times
                // density, level with the fourth row.
                element.setWidth(20 * density);
                element.setHeight(20 * density);
                element.setX((24 + 100) * density);
                element.setY((170 + 3 * 24) * density);
            }
            set.add(element);
        }
        NotificationElement notifications = new NotificationElement();
        // The notifications start at y 300 and span 240 in height, keeping the LockElement default
        // width of MATCH_PARENT.
        notifications.setY(300 * density);
        notifications.setHeight(240 * density);
        set.add(notifications);
        return set;
    }

    private static IElement newElement(Class<? extends IElement> cls) {
        try {
            // Any reflective failure, including a null class, is rethrown unchecked as an
            // IllegalStateException.
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
