package com.lansavik.module.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.common.utils.UPreference;
import com.solrano.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the second program (README): not a test, it asserts nothing. Run by the wp-test
 * execution (src/wp/AndroidManifest.xml, wp-resources.ap_), it starts the server stand-in, has
 * Robolectric start the Application (WpApplication) and the HOME activity of that manifest (or the
 * activity named by -Dactivity=..., ".x.Y" meaning com.lansavik.module.x.Y), runs the main looper
 * for a while and writes a screenshot of the window to target/wp-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WpStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UPreference.putString(app, "server_host", StubServer.start());
        String name = System.getProperty("activity", "");
        if (name.isEmpty() || name.startsWith("$")) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(app.getPackageName());
            ResolveInfo ri = app.getPackageManager().resolveActivity(home, 0);
            name = ri.activityInfo.name;
        } else if (name.startsWith(".")) {
            name = "com.lansavik.module" + name;
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("build.dir", "target"), "wp-start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("wp start: " + app.getClass().getName() + ", " + name
                + " shown, screenshot " + out.getAbsolutePath());
        StubServer.stop();
    }
}
