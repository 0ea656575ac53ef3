package com.lansavik.modules.usercenter;

import android.content.Context;

import com.lansavik.modules.usercenter.model.UserProfile;

/** The user centre (module key "usercenter"): the signed-in user and the screens of the account. */
public interface UserCenter {

    /** The profile of the signed-in user, or null when nobody is signed in. */
    UserProfile getUserProfile(Context context);

    /** Same as {@link #getUserProfile}. */
    UserProfile getUser(Context context);

    /**
     * Opens the user centre on the given page, or the login screen when nobody is signed in; a
     * requestCode above 0 asks the login screen for a result.
     */
    void startUserCenter(Context context, int requestCode, int page);

    /** Stores the profile as the signed-in user. */
    void bindUser(Context context, UserProfile user);

    /** Tells the app's listeners that a user signed in (event, arg). */
    void notifyLogin(Context context, int event, int arg);


    /** Signs the user out. */
    void logout(Context context);
}
