package com.solrano.home.setting;

import android.app.Activity;
import android.content.Intent;
import com.app.common.utils.UPreference;
import com.solrano.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeH12Test {
	@Test
	public void all() throws Exception {
		UPreference.putString(RuntimeEnvironment.getApplication(), "server_host", StubServer.start());
		Class<?>[] cs = {SettingAct.class, ThemeMainAct.class, TopAppAct.class, WallpaperPickAct.class, AddSpecialAct.class,
				AddOnlineAct.class, AppPickAct.class, EditCellAct.class, ThemeCommentAct.class, ThemeOnlineDetailAct.class,
				ThemeDetailAct.class, TopAppDetailAct.class};
		StringBuilder sb = new StringBuilder();
		for (Class<?> c : cs) {
			try {
				Robolectric.buildActivity((Class<Activity>) c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
				sb.append("OK ").append(c.getSimpleName()).append('\n');
			} catch (Throwable t) {
				java.io.StringWriter w = new java.io.StringWriter();
				t.printStackTrace(new java.io.PrintWriter(w));
				String s = w.toString();
				sb.append("FAIL ").append(c.getSimpleName()).append(": ").append(s, 0, Math.min(1500, s.length())).append('\n');
			}
		}
		System.out.println("SMOKE\n" + sb);
		StubServer.stop();
	}
}
