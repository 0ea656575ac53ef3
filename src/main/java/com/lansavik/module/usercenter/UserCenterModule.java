/*
 * bindUser writes the profile to users.db under its user id and records that id in preferences.
 * getUserProfile reads both back and returns the profile only when it passes the status and token
 * check. logout only clears the saved id, so the database row stays. startUserCenter picks the
 * user or login screen from that same check, and notifyLogin forwards events with the current
 * profile to the "settings" receiver.
 */
package com.lansavik.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.database.orm.DatabaseManager;
import com.database.orm.dao.DatabaseHelper;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.usercenter.activity.LoginActivity;
import com.lansavik.module.usercenter.activity.UserActivity;
import com.lansavik.module.usercenter.util.PreferenceHelper;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.eventnotify.event.EventReceiver;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;

/**
 * The user centre: the signed-in user is the profile stored in users.db under the id saved as
 * USER_ID; it counts as signed in with status 1 and a token.
 */
public class UserCenterModule implements UserCenter {

    @Override
    public UserProfile getUserProfile(Context context) {
        // An empty string means nobody is signed in; logout writes that same empty value.
        String userId = (String) PreferenceHelper.get(context, "USER_ID", "");
        if (userId == null || userId.length() == 0) {
            return null;
        }
        UserProfile user = DatabaseManager.open(context, "users.db").query(userId, UserProfile.class);
        // Example: a stored profile with status 1 but an empty token returns null, so
        // startUserCenter opens LoginActivity.
        return user != null && user.status == 1 && user.token != null && user.token.length() > 0 ? user : null;
    }

    @Override
    public UserProfile getUser(Context context) {
        return getUserProfile(context);
    }

    @Override
    public void startUserCenter(Context context, int requestCode, int page) {
        boolean signedIn = getUserProfile(context) != null;
        Intent intent = new Intent(context, signedIn ? UserActivity.class : LoginActivity.class);
        intent.putExtra("currentPage", page);
        intent.putExtra("LOGIN_FOR_RESULT", requestCode);
        // Only an Activity can receive a result, so a requestCode of 0 or below, or a non-Activity
        // context, falls through to a plain start.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity, such as the
                // application, requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void bindUser(Context context, UserProfile user) {
        // Without a user id there is no key to save under, so nothing is stored and the saved id
        // stays as it was.
        if (user == null || user.getUserId() == null) {
            return;
        }
        DatabaseHelper helper = DatabaseManager.open(context, "users.db");
        helper.save(user.getUserId(), user);
        PreferenceHelper.put(context, "USER_ID", user.getUserId());
    }

    @Override
    public void notifyLogin(Context context, int event, int arg) {
        EventNotifier notifier = (EventNotifier) Injector.getModule("eventNotify", EventNotifier.class);
        Object receiver = notifier != null ? notifier.get("settings") : null;
        if (receiver instanceof EventReceiver) {
            ((EventReceiver) receiver).onEvent(event, arg, getUserProfile(context));
        }
    }


    @Override
    public void logout(Context context) {
        PreferenceHelper.put(context, "USER_ID", "");
    }
}
