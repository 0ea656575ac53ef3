/*
 * Checks the rules the launcher rests on. Each test starts from the reset state that
 * LauncherTestBase.setUp gives. The tests cover the Injector's provider chain and field injection,
 * the ConfigManager store with its typed values and defaults, and how stored settings change the
 * started launcher: tile alpha, long press, and taps on cells with no app. They also cover package
 * broadcasts reaching the apps screen, a folder insert that stores its child with it, and
 * WpTextView's colour after being disabled and enabled again. Tests that need the desktop call
 * start() first; the injector, store and text view tests run without it.
 */
package com.lansavik.module.launcher;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.launcher.db.LauncherDatabase;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.FolderItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the launcher rests on: the module lookup, the settings store, and its branches. */
public class LauncherRulesTest extends LauncherTestBase {

    static class Target {
        @Inject("t7.a")
        Object byValue;
        @Inject(name = "t7.b")
        Object byName;
        @Inject
        Object t7c;
        @Inject("t7.none")
        Object unknown;
        @Inject("t7.a")
        String wrongType;
    }

    @Test
    public void injectorKeepsFirstNonNullAnswerPerKeyAndFillsFields() {
        // Collects every key the first provider is asked for. That provider always answers null,
        // so the list proves it was consulted before the second provider.
        final List<String> asked = new ArrayList<String>();
        Injector.register(new ModuleProvider() {
            @Override
            public Object provide(Context context, String key) {
                asked.add(key);
                return null;
            }
        });
        Injector.register(new ModuleProvider() {
            @Override
            public Object provide(Context context, String key) {
                // Answers a fresh StringBuilder holding the key for every key except "t7.none".
                // Comparing the answer's toString with the key shows which key produced it.
                return key.equals("t7.none") ? null : new StringBuilder(key);
            }
        });
        Object a = Injector.getModule("t7.a", Object.class);
        assertEquals("t7.a", a.toString());
        assertTrue(asked.contains("t7.a"));
        // A second lookup of the same key, even through the instance method with a different type,
        // returns the very same object. So the first non-null answer is kept per key and the
        // providers are not asked again.
        assertSame(a, Injector.getInstance().getModule("t7.a", CharSequence.class));
        assertNull(Injector.getModule("t7.none", Object.class));
        Target t = new Target();
        Injector.inject(t);
        assertSame(a, t.byValue);
        assertEquals("t7.b", t.byName.toString());
        // With no key in @Inject, the field name "t7c" is used as the key, and the StringBuilder
        // holding it lands in the field.
        assertEquals("t7c", t.t7c.toString());
        assertNull(t.unknown);
        // "t7.a" answers a StringBuilder, which is not a String, so this field stays null instead
        // of failing the injection.
        assertNull(t.wrongType);
    }

    @Test
    public void configStoreKeepsTypesAndAnswersDefaultWhenUnset() {
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        // Key 151 has never been stored, so the given default 3000 comes back.
        assertEquals(Integer.valueOf(3000), config.get(app, 151, 3000));
        config.put(app, 151, 500);
        config.putValue(app, 105, "Beijing");
        config.put(app, 9, true);
        // get and getValue both return what was stored, and each value keeps its type: Integer 500
        // for 151, String "Beijing" for 105, Boolean true for 9.
        assertEquals(Integer.valueOf(500), config.getValue(app, 151, 3000));
        assertEquals("Beijing", config.get(app, 105, ""));
        assertEquals(Boolean.TRUE, config.get(app, 9, false));
        // Key 104 was never put, so the default "x" is returned.
        assertEquals("x", config.get(app, 104, "x"));
    }

    @Test
    public void desktopSettingsReachTilesBoundAfterThem() throws Exception {
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        // Both settings are stored before start(), so the launcher reads them while building its
        // tiles.
        config.put(app, 3, 0x40);
        config.put(app, 103, 2);
        start();
        // The 0x40 stored under key 3 appears as the alpha of the Settings tile's background
        // colour.
        assertEquals(0x40, Color.alpha(((ColorDrawable) cell("Settings").getBackground()).getColor()));
        // the wallpaper (103 = 2) shows through the desktop
        assertEquals(0, ((ColorDrawable) launcher.getWorkspace().getBackground()).getColor());
    }

    @Test
    public void longPressOffInSettingsKeepsDesktopOutOfEditMode() throws Exception {
        ((ConfigManager) Injector.getModule("configure", ConfigManager.class)).put(app, 7, 0);
        start();
        float[] p = centre(cell("Settings"));
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, t, p[0], p[1]);
        // The finger stays down for three long-press timeouts with no ACTION_UP. With key 7 set to
        // 0, the desktop must still not enter edit mode.
        idle(ViewConfiguration.getLongPressTimeout() * 3);
        assertFalse(launcher.isInEditMode());
    }

    @Test
    public void tapOnCellOfMissingAppAsksToBindOne() throws Exception {
        start();
        // No Phone package is installed in this test, so the Phone cell has no app to start.
        float[] p = centre(cell("Phone"));
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, t, p[0], p[1]);
        touch(t, MotionEvent.ACTION_UP, t + 50, p[0], p[1]);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleCellEditActivity.class.getName(), intent.getComponent().getClassName());
        // BIND_APP is 1, and the launcher keeps the tapped cell as pending so the editor's answer
        // can be bound to it.
        assertEquals(1, intent.getIntExtra("BIND_APP", 0));
        assertEquals("Phone", launcher.getPendingCellView().getCellItem().getTitle());
    }

    @Test
    public void packageReplacedKeepsAppAndAddedAppJoinsAppsScreen() throws Exception {
        install("org.example.notes", "org.example.notes.Notes", "Notes", 0);
        start();
        await(() -> apps().contains("Notes"));
        // EXTRA_REPLACING marks the removal as one half of a package update, so Notes must stay on
        // the apps screen (checked at the end).
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        install("org.example.maps", "org.example.maps.Maps", "Maps", 0);
        // Maps is installed before its ACTION_PACKAGE_ADDED broadcast, so the launcher's package
        // lookup can find it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.maps")));
        await(() -> apps().contains("Maps"));
        assertTrue(apps().contains("Notes"));
    }

    @Test
    public void newFolderIsInsertedWithItsChildren() throws Exception {
        start();
        FolderItem folder = new FolderItem();
        folder.setTitle("Tools");
        CellItem child = new CellItem();
        child.setTitle("Notes");
        folder.addItem(child);
        // An id of -1 means the folder has not been stored yet.
        assertEquals(-1, folder.getId());
        launcher.getLauncherModel().addItem(folder);
        // The first run stores six rows. Adding the folder and its one child gives 6 + 1 + 1 = 8,
        // and the folder's id becomes non-negative once it is inserted.
        await(() -> folder.getId() >= 0 && rows() == 8);
        // The child row is found through its container column, which holds the folder's new id.
        Cursor c = app.getContentResolver().query(LauncherDatabase.CONTENT_URI, null, "container=?",
                new String[] { String.valueOf(folder.getId()) }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Notes", c.getString(c.getColumnIndexOrThrow("title")));
        c.close();
    }

    /** Text enabled again takes the full theme colour back. */
    @Test
    public void reEnabledTextTakesTheFullThemeColourBack() {
        // The colour taken right after construction is the full theme colour that re-enabling must
        // restore.
        WpTextView text = new WpTextView(app);
        int full = text.getCurrentTextColor();
        text.setEnabled(false);
        text.setEnabled(true);
        assertEquals(full, text.getCurrentTextColor());
    }
}
