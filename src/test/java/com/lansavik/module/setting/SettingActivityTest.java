/*
 * Robolectric tests for the settings screen and its URI entry point. The first test feeds
 * FeedbackPushIntentService a reply body and takes the intent saved in the resulting notification.
 * It opens SettingActivity with that intent and visits pages 0, 2, 3 and 1 with setCurrentPage,
 * checking each page's text. It then sends an empty and a real feedback message. The second test
 * hands LocalReceiverActivity two view URIs and checks the activity each one starts.
 */
package com.lansavik.module.setting;

import static com.solrano.home.setting.TestSupport.await;
import static com.solrano.home.setting.TestSupport.settle;
import static com.solrano.home.setting.TestSupport.texts;
import static com.solrano.home.setting.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lansavik.module.setting.activity.LocalReceiverActivity;
import com.lansavik.module.setting.activity.SettingActivity;
import com.lansavik.module.setting.adapter.FeedbackPushIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as a feedback reply's notice opens it (FeedbackPushIntentService), its four
 * pages, the feedback page's sending, and the URI entry LocalReceiverActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Matches any text in the tree that contains part, so a version or address inside a longer
     * line still counts.
     */
    private static boolean shows(View root, String part) {
        for (String t : texts(root)) {
            if (t.contains(part))
                return true;
        }
        return false;
    }

    @Test
    public void replyNoticeOpensTheSettingsWhosePagesShowAndEmptyFeedbackIsRefused() throws Exception {
        FeedbackPushIntentService push = Robolectric.buildService(FeedbackPushIntentService.class).create().get();
        // The service is started by hand with start id 1, carrying the reply text as the body
        // extra.
        push.onStartCommand(new Intent().putExtra("body", "We fixed it"), 0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until at least one notification has been posted, then uses the first.
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        // The intent wrapped in the notice's PendingIntent is exactly what a tap would launch.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, tap).setup().get();
        settle(100);
        View root = settings.getWindow().getDecorView();
        // Page 0 is shown first, with the default-home and update rows.
        assertEquals(4, settings.getPageCount());
        withText(root, "Set as default home");
        withText(root, "Check for updates");

        settings.setCurrentPage(2, false);
        settle(100);
        assertTrue(texts(root).toString(), shows(root, "How do I edit a tile?"));
        settings.setCurrentPage(3, false);
        settle(100);
        assertTrue(shows(root, "(20150415_1000)"));
        assertTrue(shows(root, "feedback@support.example"));

        settings.setCurrentPage(1, false);
        settle(100);
        ListView replies = settings.findViewById(SettingIds.listview_reply);
        EditText text = settings.findViewById(SettingIds.text_feedback_content);
        // Before any send, the list holds a single entry, the greeting.
        assertEquals("the greeting", 1, replies.getAdapter().getCount());
        // Text made only of spaces counts as empty: the send shows the refusal toast and adds no
        // row.
        text.setText("   ");
        settings.findViewById(SettingIds.btn_send).performClick();
        assertEquals("请输入您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, replies.getAdapter().getCount());

        text.setText("Tiles flicker");
        settings.findViewById(SettingIds.btn_send).performClick();
        // A real message adds one row and clears the text box.
        assertEquals(2, replies.getAdapter().getCount());
        assertEquals("", text.getText().toString());
        assertTrue(shows(replies, "Tiles flicker"));
    }

    @Test
    public void uriEntryOpensTheBackgroundSettingsOrTheFeedbackMail() {
        // The background_setting host starts ConfigureActivity on page 0. The default of -1 makes
        // a missing extra fail the check.
        Robolectric.buildActivity(LocalReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lansavik://background_setting"))).setup();
        Intent configure = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lansavik.module.configure.activity.ConfigureActivity", configure.getComponent().getClassName());
        assertEquals(0, configure.getIntExtra("currentPage", -1));

        Robolectric.buildActivity(LocalReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("lansavik://feedback_mailbox"))).setup();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
    }
}
